package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for okserver's OkDownload (com.lzy.okserver): a small working replacement written for
 * this app. The download tasks by tag, the folder new tasks save to, and the pool they run on (its
 * core size is how many run at once).
 */
public class OkDownload {

    private static OkDownload instance;

    private String folder;
    private final ThreadPoolExecutor threadPool = newPool();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();

    public static synchronized OkDownload getInstance() {
        if (instance == null) {
            instance = new OkDownload();
        }
        return instance;
    }

    /** The task kept under the tag, else a new one for the request. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        OkDownload okDownload = getInstance();
        synchronized (okDownload.taskMap) {
            DownloadTask task = okDownload.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                okDownload.taskMap.put(tag, task);
            }
            return task;
        }
    }

    public static List<DownloadTask> restore(List<Progress> progressList) {
        OkDownload okDownload = getInstance();
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (okDownload.taskMap) {
            for (Progress progress : progressList) {
                DownloadTask task = okDownload.taskMap.get(progress.tag);
                if (task == null) {
                    task = new DownloadTask(progress);
                    okDownload.taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    static ThreadPoolExecutor newPool() {
        return new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "okserver");
                    thread.setDaemon(true);
                    return thread;
                });
    }

    /**
     * Unlike okserver, this constructor does not create the folder, and neither does setFolder. It
     * also reads back no stored records, so tasks exist only through request() and restore().
     */
    private OkDownload() {
        folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        return folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public void startAll() {
        for (DownloadTask task : tasks()) task.start();
    }

    public void pauseAll() {
        for (DownloadTask task : tasks()) task.pause();
    }

    public void removeAll(boolean isDeleteFile) {
        for (DownloadTask task : tasks()) task.remove(isDeleteFile);
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public boolean hasTask(String tag) {
        return getTask(tag) != null;
    }

    public DownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    private List<DownloadTask> tasks() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }
}
