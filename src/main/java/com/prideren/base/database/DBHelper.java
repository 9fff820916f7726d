/*
 * Adapts WCDB's open-helper callbacks to the abstract onCreateDb and onUpgradeDb hooks, which
 * subclasses implement to build and migrate the schema.
 */
package com.prideren.base.database;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public abstract class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, String password, int version) {
        // The password reaches the helper as bytes in the platform default charset, so a null
        // password throws NullPointerException here.
        super(context, name, password.getBytes(), null, null, version, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateDb(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeDb(db, oldVersion, newVersion);
    }


    public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract void onCreateDb(SQLiteDatabase db);
}
