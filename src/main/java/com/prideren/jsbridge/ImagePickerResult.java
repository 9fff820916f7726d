package com.prideren.jsbridge;

/**
 * 选图结果: the image as Base64 (data), its file path and its extension.
 */
public class ImagePickerResult {
    public String data;
    public String filepath;
    public String ext;
}
