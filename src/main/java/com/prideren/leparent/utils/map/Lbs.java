/*
 * A caller builds an instance through Builder, registers listeners, and calls start(). start()
 * subscribes one Android listener to each enabled provider and arms a timeout on a main-thread
 * Handler. The requesting flag is the shared state: start() returns early while it is set, onFix()
 * ignores fixes once it is clear, and stopUpdates() clears it together with the timeout and the
 * provider subscriptions. The first fix ends the request and starts a reverse geocode, whose
 * callback builds the LocationEntity and notifies the listeners. stop() cancels both stages, which
 * lets a caller pair it with start() across pause and resume.
 */
package com.prideren.leparent.utils.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位: finds the device's position once per start(), from the GPS and network providers of
 * LocationManager (the first fix wins), names its province and city through the geocoder, and
 * hands it to the listeners on the main thread. Without an enabled provider, without the
 * location permission, or without a fix in time, the listeners hear onLocationFailed.
 */
public class Lbs {

    public static final int ERROR_NO_PROVIDER = 1;
    public static final int ERROR_NO_PERMISSION = 2;
    public static final int ERROR_TIMEOUT = 3;

    /**
     * 30 * 1000 = 30000 ms from start() until the timeout runnable reports ERROR_TIMEOUT, if no
     * fix has arrived by then.
     */
    private static final long TIMEOUT_MILLIS = 30 * 1000;

    public interface LocationListener {
        void onReceiveLocation(LocationEntity locationEntity);

        void onLocationFailed(int errorCode);
    }

    public static class LocationEntity {
        private final double latitude;
        private final double longitude;
        private final String province;
        private final String city;

        LocationEntity(double latitude, double longitude, String province, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Null when the position lies in no known province.
         */
        public String getProvince() {
            return province;
        }

        /**
         * Null when the position lies in no known city.
         */
        public String getCity() {
            return city;
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Lbs build() {
            return new Lbs(context);
        }
    }

    private final LocationManager locationManager;
    /**
     * Bound to the main looper, so the timeout runs on the same thread that receives the fixes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * stopUpdates() runs before fail(), so any listener that calls start() again from
     * onLocationFailed finds requesting false and can begin a new request.
     */
    private final Runnable timeout = () -> {
        stopUpdates();
        fail(ERROR_TIMEOUT);
    };
    /**
     * One listener object serves both providers, so a single removeUpdates(fixListener) call drops
     * every subscription at once.
     */
    private final android.location.LocationListener fixListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Set only while provider updates and the timeout are active. It is already false again during
     * geocoding.
     */
    private boolean requesting;
    /**
     * Non-null while a reverse geocode may still answer. stop() and onFix() destroy it before it
     * is replaced.
     */
    private GeoCoder geoCoder;

    private Lbs(Context context) {
        // getSystemService may return null. start() checks for this and then treats the device as
        // having no provider.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(LocationListener listener) {
        // A duplicate listener is ignored, so it hears each result once. Removing a listener that
        // is not registered does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(LocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks for one fix; does nothing while one is already asked for.
     */
    public void start() {
        if (requesting) {
            return;
        }
        // GPS is listed before network, but the order only decides which provider is subscribed
        // first. Whichever provider delivers first wins.
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        // The failure is reported synchronously, before start() returns, and requesting stays
        // false.
        if (providers.isEmpty()) {
            fail(ERROR_NO_PROVIDER);
            return;
        }
        // The flag is set before subscribing so that, if a later provider throws, stopUpdates()
        // still runs and removes any subscription that has already been made.
        requesting = true;
        try {
            for (String provider : providers) {
                // minTime 0 and minDistance 0 ask for the earliest possible update. Callbacks come
                // on the main looper.
                locationManager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopUpdates();
            fail(ERROR_NO_PERMISSION);
            return;
        }
        // The timeout is armed only after every subscription succeeded. Each path that stops the
        // request removes it again.
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    /**
     * Stops asking for a fix and drops a naming still under way.
     */
    public void stop() {
        stopUpdates();
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    private void stopUpdates() {
        // The guard makes repeated calls, for example stop() after a timeout, do nothing.
        if (requesting) {
            requesting = false;
            handler.removeCallbacks(timeout);
            locationManager.removeUpdates(fixListener);
        }
    }

    private void onFix(Location location) {
        // Drops a fix that is delivered after the request ended. This covers a second provider's
        // update that was already queued, or one arriving after stop().
        if (!requesting) {
            return;
        }
        // Only the first fix is used: stopping here also cancels the timeout, so a fix and a
        // timeout cannot both be reported for one request.
        stopUpdates();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Destroys a geocoder still pending from an earlier request before a new one is created.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Clearing the field marks that no naming is under way, so a later stop() has
                // nothing to destroy.
                geoCoder = null;
                // If geocoding gives no result or no address, province and city become null, but
                // the coordinates are still delivered through onReceiveLocation rather than as a
                // failure.
                ReverseGeoCodeResult.AddressComponent address = result == null ? null : result.getAddressDetail();
                LocationEntity entity = new LocationEntity(latitude, longitude,
                        address == null ? null : address.province, address == null ? null : address.city);
                // The loop runs over a copy, so a listener may unregister itself inside the
                // callback without breaking the iteration.
                for (LocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(entity);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    private void fail(int errorCode) {
        // The loop runs over a copy for the same reason. With no listeners registered, a failure
        // goes unreported.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationFailed(errorCode);
        }
    }
}
