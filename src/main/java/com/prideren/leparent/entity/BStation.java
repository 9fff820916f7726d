package com.prideren.leparent.entity;

/**
 * Coordinates are doubles, with longitude declared before latitude.
 */
public class BStation {
    public String stationName;
    public String stationId;
    public String arriveTime;
    public double lon;
    public double lat;
}
