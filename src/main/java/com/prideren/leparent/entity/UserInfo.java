/*
 * User profile with identity, display and gender fields, where the text fields default to empty
 * strings, plus a copy constructor that falls back on those defaults when the source has null
 * text.
 */
package com.prideren.leparent.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public static final String MAN = "M";
    public static final String WOMEN = "F";

    public String id = ""; //id
    public String username = "";//username 用户名 或者 phone
    public String headurl = "";//用户头像地址
    public String nickname = "";//用户昵称
    public String name = "";//用户姓名
    public String sex = "";//M表示男  F 表示女

    public String sysCode = "";//系统标识

    public String mobile;
    /**是否需要设置密码*/
    public boolean needToFillPassword;
    /**是否已绑定学生信息*/
    public boolean isBindStudent;

    /**
     * id and mobile are copied as given, even when null; a null sex becomes MAN instead of the
     * empty default, and the two booleans are copied directly.
     */
    public UserInfo(UserInfo other) {
        this.id = other.id;
        this.name = (other.name == null ? this.name : other.name);
        this.username = (other.username == null ? this.username : other.username);
        this.nickname = (other.nickname == null ? this.nickname : other.nickname);
        this.headurl = (other.headurl == null ? this.headurl : other.headurl);
        this.sex = (other.sex == null ? MAN : other.sex);
        this.sysCode = (other.sysCode == null ? this.sysCode : other.sysCode);
        this.isBindStudent = other.isBindStudent;
        this.needToFillPassword = other.needToFillPassword;
        this.mobile = other.mobile;
    }

}
