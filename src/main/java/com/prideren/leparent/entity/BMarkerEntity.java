/*
 * Map marker data: a site name with latitude and longitude, all set through the constructor.
 */
package com.prideren.leparent.entity;

public class BMarkerEntity {

    public String siteName;//站点名字
    public double lat;//纬度
    public double lon;//经度

    public BMarkerEntity(String siteName, double lat, double lon) {
        this.siteName = siteName;
        this.lat = lat;
        this.lon = lon;
    }
}
