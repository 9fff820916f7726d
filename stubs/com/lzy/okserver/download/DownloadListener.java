package com.lzy.okserver.download;

import com.lzy.okserver.ProgressListener;

import java.io.File;

/**
 * Stand-in for okserver's DownloadListener (com.lzy.okserver): a small working replacement written
 * for this app. A task keeps one listener per tag.
 */
public abstract class DownloadListener implements ProgressListener<File> {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }
}
