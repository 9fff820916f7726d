/*
 * A plain stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), written for this app
 * from its callers: something put on a map, kept as an object (no map is drawn).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private final BaiduMap map;
    private final Bundle extraInfo;
    private final int zIndex;

    Overlay(BaiduMap map, Bundle extraInfo, int zIndex) {
        this.map = map;
        this.extraInfo = extraInfo;
        this.zIndex = zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
