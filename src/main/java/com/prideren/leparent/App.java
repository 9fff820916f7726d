/*
 * Sets up the app-wide services once when the process starts and keeps the Application in a static
 * field for getInstance.
 */
package com.prideren.leparent;

import android.app.Application;

import com.prideren.android.push.PushManager;
import com.prideren.android.xx.updown.YTLoad;
import com.prideren.android.xx.updown.config.GlobalConfig;
import com.prideren.base.database.DatabaseManager;
import com.prideren.basehttp.BaseHttp;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.database.DataBaseHelper;
import com.prideren.leparent.push.PushListener;

/**
 * The application: sets up storage, the HTTP stacks, the upload library, the database and the
 * push listener at launch.
 */
public class App extends Application {

    /** Key of the encrypted database. */
    private static final String DATABASE_PASSWORD = "leparent";

    /**
     * Null until onCreate runs.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup step, so getInstance already returns this while those steps
        // run.
        instance = this;
        com.blankj.utilcode.util.Utils.init(this);
        HawkUtils.init(this);
        YTLoad.init(this, new GlobalConfig.Builder().needUpload(true).build());
        BaseHttp.initHttp(this, false);
        // Opens the database with the helper's name and version and the key constant.
        DatabaseManager.init(new DataBaseHelper(this, DataBaseHelper.DATABASE_NAME, DATABASE_PASSWORD,
                DataBaseHelper.DATABASE_VERSION));
        // The push listener is set last, after storage, HTTP and the database are set up.
        PushManager.getInstance().setPushListener(new PushListener());
    }
}
