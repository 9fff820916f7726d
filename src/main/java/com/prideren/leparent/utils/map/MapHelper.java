/*
 * The call order matters: showMap() must come first, because openLocation(), doOnResume() and
 * getBaiduMap() rely on the map it creates. setMarkerAdapter() installs drawMarkers as the
 * adapter's observer, so each data change removes and redraws every marker. Each marker carries
 * its adapter index in a bundle, which the click listener hands back to the adapter. A lazily
 * built Lbs supplies the user's position. The doOnPause, doOnResume and doOnDestroy methods are
 * meant to be called from the host's matching lifecycle callbacks.
 */
package com.prideren.leparent.utils.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图帮助类: puts a map into a container of the screen, draws a MarkerAdapter's markers on it
 * (again on each notifyDataSetChanged), passes marker clicks back to the adapter, shows the user's
 * position and fits the map to the markers.
 */
public class MapHelper {

    /**
     * Bundle key under which each marker stores its adapter position.
     */
    private static final String EXTRA_POSITION = "marker_position";

    private final Activity activity;
    private MapView mapView;
    private BaiduMap baiduMap;
    private MarkerAdapter markerAdapter;
    /**
     * Only markers drawn for the current adapter data. Clicks on any other overlay are not passed
     * to the adapter.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Null until openLocation() is first called. The lifecycle methods skip location work until
     * then.
     */
    private Lbs lbs;

    public MapHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds the map to the container with this id, under whatever else the container holds.
     */
    public MapView showMap(int containerId) {
        // Searches the activity's own views first and the fragments' views only when that fails.
        View container = activity.findViewById(containerId);
        if (container == null && activity instanceof FragmentActivity) {
            // A fragment's view may not be in the activity's hierarchy yet.
            container = findInFragments(((FragmentActivity) activity).getSupportFragmentManager(), containerId);
        }
        // The container must exist and be a ViewGroup. Otherwise nothing is added and the caller
        // gets an exception.
        if (!(container instanceof ViewGroup)) {
            throw new IllegalStateException("No map container " + containerId);
        }
        // Calling showMap again creates and adds another MapView and replaces the fields, but
        // markers stay on the earlier map.
        mapView = new MapView(activity);
        ((ViewGroup) container).addView(mapView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baiduMap = mapView.getMap();
        // Returning false lets the map treat the click in its default way. Returning true marks it
        // as handled.
        baiduMap.setOnMarkerClickListener(marker -> {
            Bundle extra = marker.getExtraInfo();
            if (markerAdapter == null || extra == null || !markers.contains(marker)) {
                return false;
            }
            // The stored index refers to the adapter data at the last redraw. It matches getItem
            // as long as each data change was followed by a notify.
            markerAdapter.onMarkerClick(extra.getInt(EXTRA_POSITION));
            return true;
        });
        return mapView;
    }

    private static View findInFragments(FragmentManager manager, int id) {
        // Depth-first search: the fragment's own view first, then its child fragments, and the
        // first match found wins.
        for (Fragment fragment : manager.getFragments()) {
            View found = fragment.getView() == null ? null : fragment.getView().findViewById(id);
            // getChildFragmentManager throws for a fragment that has no host, so unattached
            // fragments are skipped.
            if (found == null && fragment.getHost() != null) {
                found = findInFragments(fragment.getChildFragmentManager(), id);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    /**
     * Shows the user's position on the map; while there are no markers the map centres on it.
     */
    public void openLocation() {
        // My-location display has to be enabled for the position set below to be drawn on the map.
        baiduMap.setMyLocationEnabled(true);
        // The Lbs instance and its listener are created once. Later calls only start() again,
        // which Lbs ignores while a request is pending.
        if (lbs == null) {
            lbs = new Lbs.Builder(activity).build();
            lbs.registerLocationListener(new Lbs.LocationListener() {
                @Override
                public void onReceiveLocation(Lbs.LocationEntity locationEntity) {
                    baiduMap.setMyLocationData(new MyLocationData.Builder()
                            .latitude(locationEntity.getLatitude())
                            .longitude(locationEntity.getLongitude())
                            .build());
                    // Once markers exist, the user's position is drawn but the view is left as it
                    // is, so that zoomToSpan can frame the markers.
                    if (markers.isEmpty()) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                                new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
                    }
                }

                @Override
                public void onLocationFailed(int errorCode) {
                    // The map stays where it is.
                }
            });
        }
        lbs.start();
    }

    public void setMarkerAdapter(MarkerAdapter markerAdapter) {
        // Detaches the previous adapter so its later changes no longer redraw this map.
        if (this.markerAdapter != null) {
            this.markerAdapter.setObserver(null);
        }
        this.markerAdapter = markerAdapter;
        markerAdapter.setObserver(this::drawMarkers);
        // If showMap has not run yet, this call draws nothing. Markers then appear only after the
        // adapter's next change notification.
        drawMarkers();
    }

    private void drawMarkers() {
        // Old markers are removed even when no map or adapter is left, so stale markers never
        // outlive their data.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (baiduMap == null || markerAdapter == null) {
            return;
        }
        for (int i = 0; i < markerAdapter.getCount(); i++) {
            // The adapter's getItem must return MarkerWrapper objects. Any other type fails with a
            // ClassCastException.
            MarkerWrapper wrapper = (MarkerWrapper) markerAdapter.getItem(i);
            Bundle extra = new Bundle();
            extra.putInt(EXTRA_POSITION, i);
            // The anchor is either the image's left edge or its horizontal centre, with the bottom
            // always at the point. zIndex i draws later items above earlier ones: item 3 covers
            // item 1 where they overlap.
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(wrapper.getLatitude(), wrapper.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromView(markerAdapter.getView(i)))
                    .anchor(markerAdapter.leftAligned(i) ? 0f : 0.5f, 1f)
                    .zIndex(i)
                    .extraInfo(extra);
            markers.add((Marker) baiduMap.addOverlay(options));
        }
    }

    /**
     * Fits the map to all markers; without markers it centres on the user's position, if known.
     */
    public void zoomToSpan() {
        if (baiduMap == null) {
            return;
        }
        // Bounds are built from the drawn markers, not from the adapter, so they match what is
        // actually on screen.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        LatLngBounds bounds = builder.build();
        MyLocationData location = baiduMap.getLocationData();
        // Fitting the markers takes precedence. The user's position is used only when the bounds
        // are null, and when neither is available the map does not move.
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        } else if (location != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.latitude, location.longitude)));
        }
    }

    /**
     * Stops a location request still under way.
     */
    public void doOnPause() {
        if (lbs != null) {
            lbs.stop();
        }
    }

    /**
     * Asks again for the user's position if it is not known yet.
     */
    public void doOnResume() {
        // A request is restarted only if location was opened and no position has been received
        // yet. A known position is not refreshed.
        if (lbs != null && baiduMap.getLocationData() == null) {
            lbs.start();
        }
    }

    /**
     * Stops location work and releases the map. The helper should not be used after this call.
     */
    public void doOnDestroy() {
        if (lbs != null) {
            lbs.stop();
        }
        // Detaching the observer keeps later adapter changes from drawing on a destroyed map.
        if (markerAdapter != null) {
            markerAdapter.setObserver(null);
        }
        markers.clear();
        if (mapView != null) {
            // Markers were only dropped from the list, not removed one by one, because destroying
            // the map view releases the whole map.
            mapView.onDestroy();
        }
    }
}
