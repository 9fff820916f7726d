/*
 * Holds one process-wide helper and reference-counts a shared database handle. init must run
 * before getInstance is used. Each getWritableDatabase must be matched by one closeDatabase, and
 * the handle is closed when the count falls back to zero.
 */
package com.prideren.base.database;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;
    private static DBHelper mDatabaseHelper;

    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    private DatabaseManager() {
    }

    public static synchronized void init(DBHelper databaseHelper) {
        if (instance == null) {
            SQLiteDatabase.loadLib();
            instance = new DatabaseManager();
            mDatabaseHelper = databaseHelper;
            mDatabaseHelper.setWriteAheadLoggingEnabled(true);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Only the first opener since the last close asks the helper for a handle; later callers
        // reuse it.
        if (mOpenCounter.get() == 0) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        mOpenCounter.incrementAndGet();
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() <= 0) {
            mDatabase.close();
        }
    }
}
