package com.prideren.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载器: shows the picture at a local path in the picker's grid.
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
