package com.prideren.leparent.entity;

/**
 * Holds bus, route and crew details. All fields are public and unset until filled.
 */
public class BBabyBus {

    public static final int TYPE_PLAN = 0;
    public static final int TYPE_MANUAL = 1;

    public String vehicleLn    ;// vehicleLn	车牌号
    public String routeName    ;             //routeName	线路名
    /**
     * Kept as text as received, with no unit conversion here.
     */
    public String departureTime;    //   departureTime	发车时间  10分钟
    public String driverId; //  司机id
    public String routeId; //  线路id
    public String vehicleId; //  车辆id
    public String vehicleVin; //  车架号


    public String driverName;  //		司机姓名
    public String conductorId;
    public String conductorName;
    public String driverPhone;  //			司机电话
    public String conductorPhone;  //			导乘员电话

    public int bindingState;               // bindingState孩子绑定状态

}
