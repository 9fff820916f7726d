package com.prideren.leparent.utils.map;

import android.view.View;

/**
 * 地图标记的适配器: supplies the markers MapHelper puts on the map, in the manner of a list
 * adapter. getItem returns the MarkerWrapper of a position, getView the view drawn as its icon.
 * After the data changes, notifyDataSetChanged redraws the markers.
 */
public abstract class MarkerAdapter {

    private Runnable observer;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position);

    /**
     * True when the marker's point is at the left edge of its view rather than under its middle.
     */
    public abstract boolean leftAligned(int position);

    public abstract void onMarkerClick(int position);

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
