package com.prideren.leparent.entity;

/**
 * tips holds every line in one string.
 */
public class BTravelTip {

    public String tips; //内容拼接，通过 /n换行
}
