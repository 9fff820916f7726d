/*
 * A plain stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), written for this
 * app from its callers: a marker's icon picture.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
