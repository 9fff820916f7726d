/*
 * Gives the app one shared entry point for downloads by forwarding each call to a DownloadService
 * that is created in init. Callers must call init before any other method, because downloadService
 * stays null until then and every forwarding method uses it. YTLoad.init calls init only when the
 * global config turns downloads on.
 */
package com.prideren.android.xx.updown;

import com.prideren.android.xx.updown.config.DownloadOption;
import com.prideren.android.xx.updown.config.GlobalConfig;
import com.prideren.android.xx.updown.download.DownloadCallback;
import com.prideren.android.xx.updown.download.DownloadService;
import com.prideren.android.xx.updown.download.DownloadWrapper;

import java.util.List;

public class YTDownloadManager {

    private static YTDownloadManager single;

    private DownloadService downloadService;

    /**
     * Creates the instance on first use under a class lock, checking again inside the lock so that
     * a thread which waited for the lock does not build a second one.
     */
    public static YTDownloadManager getInstance() {
        if (single == null) {
            synchronized (YTDownloadManager.class) {
                if (single == null)
                    single = new YTDownloadManager();
            }
        }
        return single;
    }

    private YTDownloadManager() {
    }

    /**
     * Each call builds a new DownloadService, and that service applies the folder and pool size to
     * the same shared OkDownload again.
     */
    public void init(GlobalConfig globalConfig) {
        downloadService = new DownloadService();
        downloadService.init(globalConfig);
    }

    public DownloadWrapper createDownload(String url, DownloadCallback callback) {
        return downloadService.download(url, callback);
    }

    public DownloadWrapper createDownload(DownloadOption option, DownloadCallback callback) {
        return downloadService.download(option, callback);
    }

    public void startAll() {
        downloadService.startAll();
    }

    public void pauseAll() {
        downloadService.pauseAll();
    }

    /**
     * The flag goes straight through to OkDownload.removeAll, which decides whether files on disk
     * are removed along with the tasks.
     */
    public void removeAll(boolean isDeleteFile) {
        downloadService.removeAll(isDeleteFile);
    }

    public List<DownloadWrapper> getAll() {
        return downloadService.getAll();
    }

    public List<DownloadWrapper> getFinished() {
        return downloadService.getFinished();
    }

    public List<DownloadWrapper> getLoading() {
        return downloadService.getLoading();
    }

    /**
     * The tag is the one set in DownloadOption, or the URL itself for tasks made with
     * createDownload(String, callback); the result is null when no task has that tag.
     */
    public DownloadWrapper getTask(String tag) {
        return downloadService.getTask(tag);
    }

    public DownloadWrapper removeTask(String tag) {
        return downloadService.removeTask(tag);
    }

}
