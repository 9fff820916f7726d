/*
 * Route data with its id, name and departure time, the vehicles on it with their crews and last
 * reported positions, and its stations with index, coordinates and type.
 */
package com.prideren.leparent.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BRouteNew implements Serializable {

    public String routeId;//	String	R	线路id
    public String departureTime;//	String	R	发车时间
    public String routeName;


    /**
     * Both lists start empty, so a newly built object has no null list until one is assigned.
     */
    public List<VehicleInfoListBean> vehicleInfoList = new ArrayList<>();

    public List<StationsBean> stations = new ArrayList<>();


    public static class VehicleInfoListBean {


        public String vehicleId;
        public String vehicleLn;
        public String driverId;
        public String driverName;
        public String driverPhone;
        public String conductorId;
        public String conductorName;
        public String conductorPhone;
        /**
         * Last reported vehicle position as latitude and longitude.
         */
        public double vehicleLat;
        public double vehicleLon;
        public String vehicleSpeed;
        public String gpsDirection;
        public String onlineState;
        public String reportTime;
    }

    public static class StationsBean {
        public String stationName;
        public int index;
        public double stationLon;
        public double stationLat;
        public String stationid;
        public int type;
    }
}
