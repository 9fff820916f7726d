/*
 * A plain stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), written for this app from
 * its callers: an icon at a point, kept as an object (no map is drawn).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorX;
    private final float anchorY;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, Bundle extraInfo, int zIndex,
           float anchorX, float anchorY) {
        super(map, extraInfo, zIndex);
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }
}
