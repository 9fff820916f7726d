/*
 * Thin handle over an UploadTask that forwards start, remove, restart and listener registration to
 * it. getTaskInfo builds a new TaskInfo on each call over the task's current Progress.
 */
package com.prideren.android.xx.updown.upload;

import com.lzy.okserver.upload.UploadTask;
import com.prideren.android.xx.updown.entity.TaskInfo;

public class UploadWrapper<T> {

    private UploadTask uploadTask;

    public UploadWrapper(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public TaskInfo getTaskInfo(){
        return new TaskInfo(uploadTask.progress);
    }

    public void start() {
        uploadTask.start();
    }

    public void remove() {
        uploadTask.remove();
    }

    public void restart() {
        uploadTask.restart();
    }

    public void registerListener(UploadCallback listener) {
        uploadTask.register(listener);
    }

    public void unRegister(UploadCallback listener) {
        uploadTask.unRegister(listener);
    }

    /**
     * Removes the listener registered under this tag rather than by instance.
     */
    public void unRegister(String tag) {
        uploadTask.unRegister(tag);
    }
}
