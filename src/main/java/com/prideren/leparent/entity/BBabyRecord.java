/*
 * Boarding record with a description, a time and a type code, plus success and error constants.
 */
package com.prideren.leparent.entity;

public class BBabyRecord {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 0;

    public String recordDescrption;//描述
    public String boardingTime;//时间
    public String abnormalType;//上车类型:1正常上车，0异常上车，
}
