package com.prideren.leparent.entity;

/**
 * An unset isbind is false, which reads as not bound.
 */
public class BIsBind {

//    "data":{"isbind":false}
    public boolean isbind;//是否已经绑定班级	true : 是 false : 否
}
