package com.prideren.imagepicker;

import com.prideren.imagepicker.loader.ImageLoader;

/**
 * 选图的设置, read by ImageGridActivity. The picker answers RESULT_CODE_ITEMS with the chosen
 * ArrayList&lt;ImageItem&gt; in EXTRA_RESULT_ITEMS; EXTRA_TAKE true takes a picture instead.
 * The picker offers no cropping and no camera cell in its grid: those settings are only kept.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_TAKE = "TAKE";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean crop;
    private boolean showCamera;
    private boolean saveRectangle;
    private int selectLimit = 9;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
