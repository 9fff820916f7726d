/*
 * A small working replacement for PictureSelector's PictureMimeType (com.luck.picture.lib),
 * written for this app from its callers: the kind of media to pick.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
