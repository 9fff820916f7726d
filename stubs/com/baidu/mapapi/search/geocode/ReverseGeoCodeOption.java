/*
 * A small working replacement for the Baidu map SDK's ReverseGeoCodeOption
 * (com.baidu.mapapi.search.geocode), written for this app from its callers: the point to name.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    private LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }
}
