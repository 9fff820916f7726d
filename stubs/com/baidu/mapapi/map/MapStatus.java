/*
 * A plain stand-in for the Baidu map SDK's MapStatus (com.baidu.mapapi.map), written for this app
 * from its callers: where the map looks (its centre) and how close (zoom level 4 to 21).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
