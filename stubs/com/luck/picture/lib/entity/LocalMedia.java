/*
 * A small working replacement for PictureSelector's LocalMedia (com.luck.picture.lib), written for
 * this app from its callers: one picked picture as a local file, and its cropped copy.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private boolean cut;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The picked picture as a file of the app's, or null when it could not be read. */
    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    /** The cropped copy; the picture itself when it was not cropped. */
    public String getCutPath() {
        return cut ? cutPath : path;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
