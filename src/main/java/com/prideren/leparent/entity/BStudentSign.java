package com.prideren.leparent.entity;

import java.util.ArrayList;
import java.util.List;

//{tripId: tripId(班次ID)}
//        signType: signType(签到类型：0上车，1下车)
//        students：{
//        tripId: tripId(班次ID)
//        studentId: studentId（学生Id）
//        studentName: studentName（学生姓名）,
//        stationId:   stationId(站点Id),
//        stationName: stationName(站点名称),
//        parentId: parentId(家长ID),
//        parentName: parentName(家长名字),
//        parentPhone: parentphone(家长手机号码),
//        sign: sign (是否签到 0未到，1已到)
//        },
//        students：{
//        tripId: tripId(班次ID)
//        studentId: studentId（学生Id）
//        studentName: studentName（学生姓名）,
//        stationId:   stationId(站点Id),
//        stationName: stationName(站点名称),
//        parentId: parentId(家长ID),
//        parentName: parentName(家长名字),
//        parentPhone: parentphone(家长手机号码),
//        sign: sign (是否签到)
//        }
//        }
public class BStudentSign
{
    public String tripId = "";
    /**
     * Defaults to "0", which is kept when the copied sign type is null.
     */
    public String signType = "0";


    public List<Student> students;

    public static class Student
    {
        public String tripId = "";

        public String studentId = "";
        public String studentName = "";

        public String stationId = "";
        public String stationName = "";

        public String parentId = "";
        public String parentName = "";
        public String parentPhone = "";
        public String sign = "";

        /**
         * Copy that replaces null fields with the empty-string defaults.
         */
        public Student(Student student) {
            this.tripId = (student.tripId == null ? this.tripId : student.tripId);
            this.studentName = (student.studentName == null ? this.studentName : student.studentName);
            this.stationName = (student.stationName == null ? this.stationName : student.stationName);
            this.parentPhone = (student.parentPhone == null ? this.parentPhone : student.parentPhone);
            this.studentId = (student.studentId == null ? this.studentId : student.studentId);
            this.sign = (student.sign == null ? this.sign : student.sign);
            this.stationId = (student.stationId == null ? this.stationId : student.stationId);
            this.parentName = (student.parentName == null ? this.parentName : student.parentName);
            this.parentId = (student.parentId == null ? this.parentId : student.parentId);
        }
    }


    /**
     * Copy constructor. A null tripId or signType keeps this object's default.
     */
    public BStudentSign(BStudentSign other) {
        this.tripId = (other.tripId == null ? this.tripId : other.tripId);
        this.signType = (other.signType == null ? this.signType : other.signType);

        this.students = new ArrayList<>();
        // Writes an empty list back into other when its students are null, so the source object is
        // changed too.
        other.students = (other.students == null ? new ArrayList<>() : other.students);
        for (Student student : other.students) {
            // Students whose sign is null are left out of the copy.
            if (student.sign == null) {
                continue;
            }
            this.students.add(new Student(student));
        }
    }
}
