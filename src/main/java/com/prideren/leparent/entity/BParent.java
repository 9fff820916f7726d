package com.prideren.leparent.entity;

import java.io.Serializable;

/**
 * relationshipId is the key, and relationship is its text.
 */
public class BParent implements Serializable {
    //家长关系 主键
    public String relationshipId;// relationshipId	子女关系ID
    //家长关系
    public String relationship;// relationship	子女关系


}
