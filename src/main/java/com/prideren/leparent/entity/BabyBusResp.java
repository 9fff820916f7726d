/*
 * Response giving one route's id, name and departure time, together with the vehicles that serve
 * it and each vehicle's driver and conductor details.
 */
package com.prideren.leparent.entity;

import java.util.List;

public class BabyBusResp {

    public String departureTime;// 发车时间
    public String routeId;// 路线id
    public String routeName;// 路线名
    /**
     * Null unless set, since no default list is assigned.
     */
    public List<BabyBus> vehicleInfoList;

    public static class BabyBus {
        public String vechicleId;// 车id
        public String vehicleLn;// 车牌号
        public String driverId;// 司机id
        public String driverName;// 司机姓名
        public String driverPhone;// 司机电话

        public String conductorId;// 乘务员id
        public String conductorName;// 乘务员姓名
        public String conductorPhone;// 乘务员电话
    }
}
