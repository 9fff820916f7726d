/*
 * Creates the appTrace table when the database is first made, then calls onCreateDb with the same
 * database so the concrete subclass can add its own setup.
 */
package com.prideren.leparent.trace.lib;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.prideren.base.database.DBHelper;

public abstract class AppTraceDbHelper extends DBHelper {

    /**
     * Column names must match AppTraceAO.AppTraceColumn and the row mapper, and IF NOT EXISTS
     * makes re-running the statement harmless. AUTOINCREMENT keeps traceId values from being
     * reused after deletes, which the id-bound delete depends on.
     */
    public static final String CREATE_APP_TRACE_SQL = "CREATE TABLE IF NOT EXISTS " + AppTraceAO.Table.appTrace +
            "(traceId INTEGER PRIMARY KEY AUTOINCREMENT," +
            "timestamp TEXT," +
            "userAgent TEXT," +
            "loginName TEXT," +
            "agentType TEXT," +
            "branchId TEXT," +
            "browser TEXT," +
            "browserVer TEXT," +
            "actionId TEXT," +
            "actionType TEXT," +
            "moduleId TEXT," +
            "os TEXT," +
            "osVer TEXT," +
            "preActionId TEXT," +
            "preModuleDu TEXT," +
            "preModuleId TEXT," +
            "preModuleTime TEXT," +
            "resolution TEXT," +
            "time TEXT," +
            "userToken TEXT," +
            "provinceId TEXT," +
            "provinceName TEXT," +
            "cityId TEXT," +
            "cityName TEXT," +
            "phoneType TEXT," +
            "param TEXT," +
            "openId TEXT," +
            "accessNumber TEXT," +
            "carrier TEXT," +
            "networkType TEXT," +
            "language TEXT," +
            "appId TEXT," +
            "appVersion TEXT," +
            "clientIp TEXT," +
            "deviceId TEXT )";


    /**
     * Passes the name, password and version unchanged to DBHelper.
     */
    public AppTraceDbHelper(Context context, String name,
                            String password, int version) {
        super(context, name, password, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is created before onCreateDb runs, so that hook can rely on it existing.
        db.execSQL(CREATE_APP_TRACE_SQL);
        onCreateDb(db);
    }

}
