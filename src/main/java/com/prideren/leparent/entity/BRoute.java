package com.prideren.leparent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BRoute implements Serializable {
    /**
     * The codes do not follow the order of the names, so store and compare the constants, never
     * the digits.
     */
    public static final String TIME_0 = "3";//开始计时
    public static final String TIME_5 = "0";
    public static final String TIME_10 = "1";
    public static final String TIME_15 = "2";

    public static final int TYPE_AM_GO = 0;
    public static final int TYPE_AM_BACK = 1;
    public static final int TYPE_PM_GO = 2;
    public static final int TYPE_PM_BACK = 3;
    public String vehicleId;//车辆id
    public String routeName;//线路名称
    public String startStationId;//起点站编号
    public String endStationId;//终点站编号
    public String vehicleLn;//车牌号
    public String conductorName;//导乘员姓名
    public String driverName;//司机姓名
    public String conductorPhone;//导乘员电话
    public String driverPhone;//司机电话
    public String routeId;                //线路id
    public String studentId;// 学生id
    /**
     * Both default to empty strings, so a new route never has them null.
     */
    public String downOrUpStationId = "";   //上往返对应 下车起点下往返对应上车站点
    public String routeType = ""; //路线类型，区分上 下学
    /**
     * Starts empty, not null. The number of stations varies per route.
     */
    public ArrayList<BStation> stations = new ArrayList<>();//站点名称和 id  个数不固定
    /**
     * A new route starts at TIME_0.
     */
    public String tipTime = TIME_0;//通知定时时间
    public String stationName;//停靠站点名字
    public String arriveTime;//到达站点时间
    public String startTime;//首班

    public String stopTime;//末班
}
