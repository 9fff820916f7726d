package com.lzy.okserver.upload;

import com.lzy.okserver.ProgressListener;

/**
 * Stand-in for okserver's UploadListener (com.lzy.okserver): a small working replacement written
 * for this app. A task keeps one listener per tag; onFinish gets the converted answer.
 */
public abstract class UploadListener<T> implements ProgressListener<T> {

    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }
}
