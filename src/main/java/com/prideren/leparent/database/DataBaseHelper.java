/*
 * Defines the database name, version and push message table schema on top of a helper that also
 * owns an app trace table. Creating the database adds the push message table; upgrading drops and
 * rebuilds only the app trace table, so stored push messages survive an upgrade.
 */
package com.prideren.leparent.database;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.prideren.leparent.database.dao.PushMsgDao;
import com.prideren.leparent.trace.lib.AppTraceAO;
import com.prideren.leparent.trace.lib.AppTraceDbHelper;

public class DataBaseHelper extends AppTraceDbHelper {

    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "leparent.sqlite";

    /**
     * Column names here must match the PushMsgColumn names, because the DAO reads and writes rows
     * by those names; id is the primary key.
     */
    public static final String CREATE_PUSH_MSG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + PushMsgDao.Table.PushMsgTable +
            " ( id TEXT PRIMARY KEY," +
            "title TEXT," +
            "content TEXT," +
            "type TEXT," +
            "status INTEGER," +
            "time TEXT," +
            "msg TEXT)";

    public DataBaseHelper(Context context, String name, String password, int version) {
        super(context, name, password, version);
    }

    @Override
    public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, whatever oldVersion and newVersion are, discards all stored trace rows by
        // dropping the table before recreating it.
        StringBuilder sbSql = new StringBuilder("drop table ");
        sbSql.append(AppTraceAO.Table.appTrace);
        db.execSQL(sbSql.toString());
        db.execSQL(CREATE_APP_TRACE_SQL);
        Logger.d("-----onUpgradeDb oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    @Override
    public void onCreateDb(SQLiteDatabase db) {
        // A failure here is only printed, so creation carries on without the push message table
        // instead of aborting.
        try {
            db.execSQL(CREATE_PUSH_MSG_TABLE_SQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
