/*
 * Upload counterpart of the download manager: a lazily created singleton that forwards each call
 * to an UploadService built in init. init must run before any other method, since uploadService is
 * null until then. YTLoad.init calls it only when the config turns uploads on. Unlike downloads,
 * there is no pause, and removeAll takes no flag.
 */
package com.prideren.android.xx.updown;

import com.prideren.android.xx.updown.config.GlobalConfig;
import com.prideren.android.xx.updown.config.UploadOption;
import com.prideren.android.xx.updown.upload.UploadCallback;
import com.prideren.android.xx.updown.upload.UploadService;
import com.prideren.android.xx.updown.upload.UploadWrapper;

import java.util.List;

public class YTUploadManager {

    private static YTUploadManager single;

    private UploadService uploadService;

    public static YTUploadManager getInstance() {
        if (single == null) {
            synchronized (YTUploadManager.class) {
                if (single == null)
                    single = new YTUploadManager();
            }
        }
        return single;
    }

    private YTUploadManager() {
    }

    /**
     * Each call replaces the service with a fresh one and drops the reference to the previous
     * service.
     */
    public void init(GlobalConfig globalConfig) {
        uploadService = new UploadService();
        uploadService.init(globalConfig);
    }


    public UploadWrapper createUpload(UploadOption option, UploadCallback callback) {
        return uploadService.upload(option, callback);
    }

    public void startAll() {
        uploadService.startAll();
    }

    public void removeAll() {
        uploadService.removeAll();
    }

    public List<UploadWrapper> getAll() {
        return uploadService.getAll();
    }

    public List<UploadWrapper> getFinished() {
        return uploadService.getFinished();
    }

    public List<UploadWrapper> getLoading() {
        return uploadService.getLoading();
    }

    public boolean hasTask(String tag) {
        return uploadService.hasTask(tag);
    }

    public UploadWrapper getTask(String tag) {
        return uploadService.getTask(tag);
    }

}
