/*
 * A plain stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), written for this
 * app from its callers: the description of something to put on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
