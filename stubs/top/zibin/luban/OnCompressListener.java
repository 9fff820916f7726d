/*
 * A small working replacement for Luban's OnCompressListener (top.zibin.luban), written for this
 * app from its callers. All three are called on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Compression of a file is about to start. */
    void onStart();

    /** The compressed file (or the original where no compression was needed). */
    void onSuccess(File file);

    void onError(Throwable e);
}
