package com.prideren.basehttp.callback;

import com.lzy.okserver.download.DownloadListener;

/**
 * Listener of BaseHttp.downloadFile; called on the main thread.
 */
public abstract class FileDownloadListener extends DownloadListener {

    public FileDownloadListener(Object tag) {
        super(tag);
    }
}
