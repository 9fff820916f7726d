package com.prideren.leparent.entity;

import java.io.Serializable;

/**
 * A plain id and name pair for a school.
 */
public class BSchool implements Serializable {

    public String schoolId;//   Id 标识
    public String schoolName;// 名称
}
