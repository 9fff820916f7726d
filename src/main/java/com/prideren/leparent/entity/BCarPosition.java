package com.prideren.leparent.entity;

import java.io.Serializable;

public class BCarPosition implements Serializable {
    public String vehicleId;//车辆id
    public String vehicleName;//车牌号
    public double lat;//纬度
    public double lon;//经度
    public String onlineState;//在线状态(1-在线。0-非在线)
    public String vehicleSpeed;//车辆速度
    /**
     * A float here, while BRouteNew carries the direction as text in gpsDirection.
     */
    public float direction ;//方向
    public String reportTime;//时间
}
