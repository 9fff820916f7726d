package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

/**
 * Stand-in for OkGo's UploadManager (com.lzy.okgo): a small working replacement written for this
 * app. The records of the upload tasks (in memory, see ProgressRecords).
 */
public class UploadManager extends ProgressRecords {

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** The tasks not finished yet. */
    public List<Progress> getUploading() {
        return select(false);
    }
}
