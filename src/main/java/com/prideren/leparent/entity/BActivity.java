package com.prideren.leparent.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class BActivity implements Serializable {

    public String flag;// FLAG : 标志, 0 : 不弹出活动页/ 1: 弹出活动页
    public String picUrl;// picUrl: 图片地址
    public String htmlUrl;//htmlUrl: 活动页链接
    public String command;//command: 跳转指令

    /**
     * True only when flag is exactly "1". Null or empty is checked first, so equals is never
     * called on null.
     */
    public boolean isShow() {
        // FLAG : 标志, 0 : 不弹出活动页/ 1: 弹出活动页
        return !TextUtils.isEmpty(flag) && flag.equals("1");
    }

}
