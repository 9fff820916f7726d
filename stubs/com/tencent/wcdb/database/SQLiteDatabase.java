/*
 * Forwards its calls to the wrapped framework SQLiteDatabase, rethrowing execSQL failures as the
 * WCDB SQLException and wrapping query results as WCDB Cursors.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

/**
 * Stand-in for WCDB's SQLiteDatabase (com.tencent.wcdb): a small working replacement written for
 * this app over android.database.sqlite, since WCDB needs its Android-only native library. It is
 * a plain stand-in: no cipher password is applied, the file is ordinary SQLite.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** WCDB loads its native library here; the framework's SQLite needs nothing loaded. */
    public static void loadLib() {
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        return new WcdbCursor(db.rawQuery(sql, strings(selectionArgs)));
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return new WcdbCursor(db.query(table, columns, selection, strings(selectionArgs), groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, Object[] whereArgs) {
        return db.delete(table, whereClause, strings(whereArgs));
    }

    public int update(String table, ContentValues values, String whereClause, Object[] whereArgs) {
        return db.update(table, values, whereClause, strings(whereArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }

    /**
     * Arguments reach the framework as text made by String.valueOf, with null kept as null,
     * because its query, delete and update take String arrays.
     */
    private static String[] strings(Object[] args) {
        if (args == null) return null;
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return result;
    }

    private static class WcdbCursor extends CursorWrapper implements Cursor {
        WcdbCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
