/*
 * A small working replacement for PictureSelector's PictureConfig (com.luck.picture.lib), written
 * for this app from its callers: the selection modes.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** One picture. */
    public static final int SINGLE = 1;
    /** Several pictures. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
