package com.prideren.leparent.entity;

import java.io.Serializable;

public class BRidingStatus implements Serializable {

    /**
     * status takes one of these six codes, 0 to 5. tip carries the text shown with it.
     */
    public static final int STATUS_PREPARE = 0;//正在准备
    public static final int STATUS_START_NOT_ON = 1;//开始运营 \r\n未上车
    public static final int STATUS_START_GET_ON = 2;//行驶中 已上车
    public static final int STATUS_START_GET_OFF = 3;//行驶中 已下车
    public static final int STATUS_STOP = 4;//暂停
    public static final int STATUS_NO_ROUTE = 5;//未绑定路线时

    public int status;  //status 状态
    public String tip; //tip 提示
}
