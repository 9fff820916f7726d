package com.prideren.leparent.entity;

public class BVideoDetail {

    public String channelName;// 通道名称
    /**
     * channelCode is an int, while videoType is a string code.
     */
    public int channelCode;// 通道号 1 2 3 4
    public String user;// 用户名
    public String pwd;// 密码
    public String videoType;// 视频接入方式 1为4G  2为VLC
    public String mainStreamAddress;// 主码流地址
    public String subStreamAddress;// 网络码流地址
    public String deviceId;
    public String vehicleId;
    public String vehicleText;
}
