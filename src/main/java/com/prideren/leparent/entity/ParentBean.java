package com.prideren.leparent.entity;

import java.io.Serializable;

/**
 * A parent record with id and phone. All fields are unset until filled.
 */
public class ParentBean implements Serializable {

    public String parentId;      //	parentId 家长id
    public String mobile;// mobile 手机
    public String configName;//字典名字
}
