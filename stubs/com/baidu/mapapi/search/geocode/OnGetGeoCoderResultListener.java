/*
 * A small working replacement for the Baidu map SDK's OnGetGeoCoderResultListener
 * (com.baidu.mapapi.search.geocode), written for this app from its callers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
