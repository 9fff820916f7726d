package com.lzy.okserver;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Part of the okserver stand-in (com.lzy.okserver), a small working replacement written for this
 * app: what download and upload tasks share. A task runs on its pool and tells its listeners, by
 * tag, on the main thread: onStart when started, onProgress while it runs (and when paused),
 * onError or onFinish at the end, onRemove when removed. Tasks run in the order they are started.
 */
public abstract class ProgressTask<T> implements Runnable {

    private static Handler mainHandler;

    public Progress progress;
    protected volatile Call<?> call;
    private final Map<Object, ProgressListener<T>> listeners = new LinkedHashMap<>();

    protected ProgressTask(Progress progress) {
        this.progress = progress;
    }

    protected abstract ThreadPoolExecutor pool();

    /** Keeps the record of the task (save). */
    protected abstract void record();

    /** Drops the record and the task from its manager (remove). */
    protected abstract void forget();

    /** Does the work on a pool thread, reporting bytes through progressChanged. */
    protected abstract T transfer() throws Exception;

    protected void addListener(Object tag, ProgressListener<T> listener) {
        if (listener == null) return;
        synchronized (listeners) {
            listeners.put(tag, listener);
        }
    }

    protected void removeListener(ProgressListener<T> listener) {
        synchronized (listeners) {
            Iterator<ProgressListener<T>> it = listeners.values().iterator();
            while (it.hasNext()) {
                if (it.next() == listener) it.remove();
            }
        }
    }

    protected void removeListener(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the task, unless it is waiting or running already; a finished task starts over. */
    public void start() {
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
            if (progress.status == Progress.FINISH) {
                progress.setCurrentSize(0);
                progress.totalSize = -1;
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        record();
        post(ProgressListener::onStart);
        pool().execute(this);
    }

    public void pause() {
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
            progress.status = Progress.PAUSE;
        }
        pool().remove(this);
        cancelCall();
        record();
        post(ProgressListener::onProgress);
    }

    protected void removeTask() {
        synchronized (this) {
            progress.status = Progress.NONE;
        }
        pool().remove(this);
        cancelCall();
        forget();
        post(ProgressListener::onRemove);
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        post(ProgressListener::onProgress);
        final T result;
        try {
            result = transfer();
        } catch (Throwable e) {
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.ERROR;
                progress.exception = e;
            }
            record();
            post(ProgressListener::onError);
            return;
        }
        synchronized (this) {
            if (progress.status != Progress.LOADING) return;
            progress.status = Progress.FINISH;
            progress.fraction = 1;
        }
        record();
        post((listener, p) -> listener.onFinish(result, p));
    }

    /** Cancels the request at once when the task was paused or removed meanwhile. */
    protected void track(Call<?> newCall) {
        call = newCall;
        if (progress.status != Progress.LOADING) newCall.cancel();
    }

    protected void progressChanged(long size) {
        if (progress.setCurrentSize(size)) post(ProgressListener::onProgress);
    }

    private void cancelCall() {
        Call<?> current = call;
        if (current != null) current.cancel();
    }

    private interface Event<T> {
        void deliver(ProgressListener<T> listener, Progress progress);
    }

    private void post(final Event<T> event) {
        final List<ProgressListener<T>> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        synchronized (ProgressTask.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> {
            for (ProgressListener<T> listener : targets) event.deliver(listener, progress);
        });
    }
}
