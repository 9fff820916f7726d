/*
 * Adapter over OkServer's UploadListener that wraps each raw Progress callback in a new TaskInfo
 * and forwards it to an abstract overload, so subclasses receive formatted task data instead of
 * Progress. The tag given to the constructor goes to the superclass unchanged.
 */
package com.prideren.android.xx.updown.upload;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;
import com.prideren.android.xx.updown.entity.TaskInfo;

public abstract class UploadCallback<T> extends UploadListener<T> {

    public UploadCallback(Object tag) {
        super(tag);
    }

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
    public void onFinish(T t, Progress progress) {
        onFinish(t, new TaskInfo(progress));
    }

    @Override
    public void onRemove(Progress progress) {
        onRemove(new TaskInfo(progress));
    }

    public abstract void onStart(TaskInfo info);

    public abstract void onProgress(TaskInfo info);

    public abstract void onError(TaskInfo info);

    public abstract void onFinish(T t, TaskInfo info);

    public abstract void onRemove(TaskInfo info);
}
