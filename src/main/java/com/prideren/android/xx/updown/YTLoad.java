/*
 * Sets up the library once from the Application. It stores the application context and initialises
 * OkGo, then sets up the download and upload managers only when their flags in the config are on.
 * A manager whose flag is off is never initialised, so its methods must not be used.
 */
package com.prideren.android.xx.updown;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.prideren.android.xx.updown.config.GlobalConfig;

public class YTLoad {

    public static Context context;

    public static void init(Application application, GlobalConfig globalConfig) {
        context = application.getApplicationContext();
        OkGo.getInstance().init(application);
        // The two flags are checked separately, so both managers, one of them, or neither may be
        // set up.
        if (globalConfig.isNeedDownload())
            getDownloadManager().init(globalConfig);
        if (globalConfig.isNeedUpload())
            getUploadManager().init(globalConfig);
    }

    public static YTDownloadManager getDownloadManager() {
        return YTDownloadManager.getInstance();
    }

    public static YTUploadManager getUploadManager() {
        return YTUploadManager.getInstance();
    }

}
