package com.prideren.imagepicker.bean;

import java.io.Serializable;

/**
 * 选中的图片: its local file path.
 */
public class ImageItem implements Serializable {
    public String path;
}
