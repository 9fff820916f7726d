/*
 * Adapts OkDownload's listener, which reports raw Progress objects, into callbacks that receive
 * the library's TaskInfo. Each overridden event wraps its progress in a new TaskInfo and passes it
 * to the matching abstract method, so subclasses implement only the TaskInfo versions.
 */
package com.prideren.android.xx.updown.download;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.prideren.android.xx.updown.entity.TaskInfo;

import java.io.File;

public abstract class DownloadCallback extends DownloadListener {

    /**
     * The tag names this listener on a task; DownloadWrapper.unRegister(String) removes listeners
     * by this value.
     */
    public DownloadCallback(Object tag) {
        super(tag);
    }

    public abstract void onStart(TaskInfo info);

    public abstract void onProgress(TaskInfo info);

    public abstract void onError(TaskInfo info);

    public abstract void onFinish(File file, TaskInfo info);

    public abstract void onRemove(TaskInfo info);

    @Override
    public void onStart(Progress progress) {
        onStart(new TaskInfo(progress));
    }

    @Override
    public void onProgress(Progress progress) {
        onProgress(new TaskInfo(progress));
    }

    @Override
    public void onError(Progress progress) {
        onError(new TaskInfo(progress));
    }

    @Override
    public void onFinish(File file, Progress progress) {
        onFinish(file, new TaskInfo(progress));
    }

    @Override
    public void onRemove(Progress progress) {
        onRemove(new TaskInfo(progress));
    }

}
