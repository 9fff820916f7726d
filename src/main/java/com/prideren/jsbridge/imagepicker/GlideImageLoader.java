/*
 * Loads a local image file with Glide into the picker's ImageView, cropped to fill the view and
 * decoded at the given width and height rather than at full size.
 */
package com.prideren.jsbridge.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prideren.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 选图页面用 Glide 加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path))
                .apply(RequestOptions.centerCropTransform().override(width, height))
                .into(imageView);
    }
}
