package com.prideren.leparent.entity;

import java.io.Serializable;
import java.util.List;

public class BBaby implements Serializable {

//    随行码：stuCode
//    孩子	    childName
//    性别：	sex
//    班级	    className
//    所属学校	schoolName
//    老师     teacherName
//    联系方式：	parentMobile

    public static final int BOY = 1;
    public static final int GIRL = 0;
    public static final int STATE_ING = 0;
    public static final int STATE_PASS = 1;

    public String orgId;      // 学校id
    public String orgCode;      // 学校编码
    public String orgName;      // 学校名字
    public String id;        // id	学生id
    public String childName; //  childName	学生name
    /**
     * 1 and 0 match the BOY and GIRL constants.
     */
    public int sex;      //  1 男孩 0 女孩
    public String className;      //  className  班级
    public String schoolName;    //	schoolName   学校名字
    public String teacherName;    //	teacherName班主任名字
    public String parentName;       //	parentName   父母姓名
    public String parentMobile;     //	parentMobile 父母电话
    public String schoolId;
    public String stuCode;

    public List<Vehicle> vehicles;//车辆信息

    /**
     * 1 means checked, as read by isChecked(). Any other value counts as unchecked.
     */
    public int isChecked;

    public BBaby() {
    }

    /**
     * Sets only the name, photo and school name. Every other field stays at its default.
     */
    public BBaby(String name, String photo, String schoolName) {
        this.childName = name;
        this.photo = photo;
        this.schoolName = schoolName;
    }

    public boolean isChecked() {
        return isChecked == 1;
    }

    public String photo;

    public static class Vehicle implements Serializable {
        public String vehicleLn;
    }
}
