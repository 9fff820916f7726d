package com.lzy.okserver.upload;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.ProgressTask;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for okserver's UploadTask (com.lzy.okserver): a small working replacement written for
 * this app. Sends its request, reporting the bytes of the body sent; a 2xx answer, converted by the
 * request's converter, goes to onFinish, anything else to onError.
 */
@SuppressWarnings("unchecked")
public class UploadTask<T> extends ProgressTask<T> {

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        super(new Progress());
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.request = request;
    }

    /** A task for a kept record (OkUpload.restore). */
    public UploadTask(Progress progress) {
        super(progress);
    }

    public UploadTask<T> priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public UploadTask<T> save() {
        record();
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        addListener(listener.tag, listener);
        return this;
    }

    public void unRegister(UploadListener<T> listener) {
        removeListener(listener);
    }

    public void unRegister(String tag) {
        removeListener(tag);
    }

    public UploadTask<T> remove() {
        removeTask();
        return this;
    }

    /** Sends the whole body again. */
    public void restart() {
        pause();
        synchronized (this) {
            progress.status = Progress.NONE;
        }
        start();
    }

    @Override
    protected ThreadPoolExecutor pool() {
        return OkUpload.getInstance().getThreadPool();
    }

    @Override
    protected void record() {
        UploadManager.getInstance().replace(progress);
    }

    @Override
    protected void forget() {
        UploadManager.getInstance().delete(progress.tag);
        OkUpload.getInstance().removeTask(progress.tag);
    }

    @Override
    protected T transfer() throws Exception {
        Request<T, ?> request = (Request<T, ?>) progress.request;
        request.uploadInterceptor((written, total) -> {
            progress.totalSize = total;
            progressChanged(written);
        });
        Call<T> current = new Call<>(request);
        track(current);
        Response<T> response = current.execute();
        if (!response.isSuccessful()) throw (Exception) response.getException();
        return response.body();
    }
}
