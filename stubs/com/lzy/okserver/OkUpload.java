package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for okserver's OkUpload (com.lzy.okserver): a small working replacement written for
 * this app. The upload tasks by tag and the pool they run on (its core size is how many run at
 * once).
 */
public class OkUpload {

    private static OkUpload instance;

    private final ThreadPoolExecutor threadPool = OkDownload.newPool();
    private final Map<String, UploadTask<?>> taskMap = new LinkedHashMap<>();

    public static synchronized OkUpload getInstance() {
        if (instance == null) {
            instance = new OkUpload();
        }
        return instance;
    }

    /** The task kept under the tag, else a new one for the request. */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        OkUpload okUpload = getInstance();
        synchronized (okUpload.taskMap) {
            UploadTask<T> task = (UploadTask<T>) okUpload.taskMap.get(tag);
            if (task == null) {
                task = new UploadTask<>(tag, request);
                okUpload.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** Tasks for kept records; a record whose request is gone is skipped. */
    public static List<UploadTask<?>> restore(List<Progress> progressList) {
        OkUpload okUpload = getInstance();
        List<UploadTask<?>> tasks = new ArrayList<>();
        synchronized (okUpload.taskMap) {
            for (Progress progress : progressList) {
                UploadTask<?> task = okUpload.taskMap.get(progress.tag);
                if (task == null && progress.request != null) {
                    task = new UploadTask<>(progress);
                    okUpload.taskMap.put(progress.tag, task);
                }
                if (task != null) tasks.add(task);
            }
        }
        return tasks;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public void startAll() {
        for (UploadTask<?> task : tasks()) task.start();
    }

    public void pauseAll() {
        for (UploadTask<?> task : tasks()) task.pause();
    }

    public void removeAll() {
        for (UploadTask<?> task : tasks()) task.remove();
    }

    public UploadTask<?> getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public boolean hasTask(String tag) {
        return getTask(tag) != null;
    }

    public UploadTask<?> removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    private List<UploadTask<?>> tasks() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }
}
