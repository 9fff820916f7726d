/*
 * A small working replacement for the Baidu map SDK's ReverseGeoCodeResult
 * (com.baidu.mapapi.search.geocode), written for this app from its callers: the place a point lies
 * in. A point the geocoder could not place has no address detail and adcode 0.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public final String province;
        public final String city;
        /** The city's administrative division code, e.g. 410100. */
        public final int adcode;

        AddressComponent(String province, String city, int adcode) {
            this.province = province;
            this.city = city;
            this.adcode = adcode;
        }
    }

    private final LatLng location;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
        this.location = location;
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public int getAdcode() {
        return addressDetail != null ? addressDetail.adcode : 0;
    }
}
