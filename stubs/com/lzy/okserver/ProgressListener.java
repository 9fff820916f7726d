package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

/**
 * Stand-in for okserver's ProgressListener (com.lzy.okserver): a small working replacement written
 * for this app. Called on the main thread.
 */
public interface ProgressListener<T> {

    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(T t, Progress progress);

    void onRemove(Progress progress);
}
