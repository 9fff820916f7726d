/*
 * A plain stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), written for this app
 * from its callers: the view that holds a BaiduMap. No map is drawn (a map renderer is not
 * rebuilt); the map counts as loaded once the view is attached to a window.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so the map is laid out at its size when the callback runs.
        post(() -> {
            if (!destroyed) {
                map.onLoaded();
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        map.destroy();
    }
}
