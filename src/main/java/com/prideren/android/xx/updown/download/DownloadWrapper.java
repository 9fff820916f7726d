/*
 * Thin handle over one OkDownload task. It exposes start, pause, restart, removal and listener
 * registration, so callers never hold the task type itself.
 */
package com.prideren.android.xx.updown.download;

import com.lzy.okserver.download.DownloadTask;
import com.prideren.android.xx.updown.entity.TaskInfo;

public class DownloadWrapper {

    private DownloadTask downloadTask;

    public DownloadWrapper(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * Wraps the task's current progress in a new TaskInfo on every call.
     */
    public TaskInfo getTaskInfo() {
        return new TaskInfo(downloadTask.progress);
    }

    public void start() {
        downloadTask.start();
    }

    /**
     * stop pauses the task rather than removing it, so the task stays in place and start can be
     * called again.
     */
    public void stop() {
        downloadTask.pause();
    }

    public void remove(boolean isDeleteFile) {
        downloadTask.remove(isDeleteFile);
    }

    public void restart() {
        downloadTask.restart();
    }

    public void registerListener(DownloadCallback downloadListener) {
        downloadTask.register(downloadListener);
    }

    public void unRegister(DownloadCallback downloadListener) {
        downloadTask.unRegister(downloadListener);
    }

    /**
     * Removes the listeners registered under this tag, which is the value passed to the
     * DownloadCallback constructor.
     */
    public void unRegister(String tag) {
        downloadTask.unRegister(tag);
    }


}
