/*
 * A plain stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), written for this
 * app from its callers: a change of the map status, worked out against the view's size.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 4;
    static final float MAX_ZOOM = 21;
    /** Pixels of one map tile: the world is 256 * 2^zoom pixels wide. */
    private static final double TILE = 256;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds != null) {
            double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double fit = Math.min(log2(Math.max(width, 1) * 360 / (TILE * lngSpan)),
                    log2(Math.max(height, 1) * 180 / (TILE * latSpan)));
            return new MapStatus(bounds.getCenter(), clamp((float) fit));
        }
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? clamp(zoom) : current.zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
