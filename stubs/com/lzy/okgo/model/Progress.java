package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

/**
 * Stand-in for OkGo's Progress (com.lzy.okgo): a small working replacement written for this app.
 * The state of one download or upload task, as okserver reports it to its listeners.
 */
public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    /** -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second. */
    public long speed;
    public int status = NONE;
    public int priority;
    public long date = System.currentTimeMillis();
    public Throwable exception;
    /** The request that the task sends; kept in memory only. */
    public transient Request<?, ? extends Request> request;

    private transient long lastRefreshTime;
    private transient long bytesSinceRefresh;

    /**
     * Sets how many bytes are done. Returns true when listeners should hear of it: at most every
     * 300 ms, and when the total is reached.
     */
    public synchronized boolean setCurrentSize(long size) {
        long now = System.currentTimeMillis();
        if (lastRefreshTime == 0 || size < currentSize) {
            lastRefreshTime = now;
            bytesSinceRefresh = 0;
        } else {
            bytesSinceRefresh += size - currentSize;
        }
        currentSize = size;
        fraction = totalSize > 0 ? Math.min(1f, (float) currentSize / totalSize) : 0;
        long elapsed = now - lastRefreshTime;
        if (elapsed >= 300 || currentSize == totalSize) {
            speed = elapsed > 0 ? bytesSinceRefresh * 1000 / elapsed : 0;
            lastRefreshTime = now;
            bytesSinceRefresh = 0;
            return true;
        }
        return false;
    }
}
