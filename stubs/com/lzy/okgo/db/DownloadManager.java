package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

/**
 * Stand-in for OkGo's DownloadManager (com.lzy.okgo): a small working replacement written for this
 * app. The records of the download tasks (in memory, see ProgressRecords).
 */
public class DownloadManager extends ProgressRecords {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The tasks not finished yet. */
    public List<Progress> getDownloading() {
        return select(false);
    }
}
