/*
 * Static helpers run statements, inserts, updates, deletes, existence checks, counts and mapped
 * queries against the handle shared through DatabaseManager. Each method opens it with
 * getWritableDatabase and releases it through closeDatabase in a finally block, so the reference
 * count returns to where it started even when the statement throws. Errors are printed and
 * swallowed, and callers see them only as the fallback result: -1, 0, null or a partial list.
 * Query methods hand each row to a RowMapper and close the cursor before releasing the handle.
 */
package com.prideren.base.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLiteTemplate {

    /**
     * Runs a statement that returns no rows; any failure is printed and dropped.
     */
    public static void execSQL(String sql) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
    }

    public static void execSQL(String sql, Object[] args) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            database.execSQL(sql, args);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
    }

    public static long insert(String tableName, ContentValues contentValues) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        // Stays -1 if the insert throws; otherwise it holds the new row ID or the -1 that insert
        // itself reports.
        long insertResult = -1;
        try {
            insertResult = database.insert(tableName, null, contentValues);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
        return insertResult;
    }

    public static long replaceOrInsert(String tableName, ContentValues contentValues) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        long replaceResult = -1;
        try {
            // replace removes any row that conflicts on a unique key before inserting the new
            // values, returning the row ID or -1.
            replaceResult = database.replace(tableName, null, contentValues);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
        return replaceResult;
    }

    /**
     * All rows share one transaction: if the loop throws before setTransactionSuccessful,
     * endTransaction rolls back the whole batch, and an empty list commits nothing.
     */
    public static void insertBatch(String tableName, ArrayList<ContentValues> values) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            database.beginTransaction();
            for (ContentValues insertValues : values) {
                database.insert(tableName, null, insertValues);
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended before the reference is released, so it is finished on the
            // handle before the handle can close.
            database.endTransaction();
            closeDatabase(null);
        }
    }

    /**
     * Like insertBatch, but each row goes through replace, so conflicting rows are overwritten
     * within the single transaction.
     */
    public static void replaceBatch(String tableName, ArrayList<ContentValues> values) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            database.beginTransaction();
            for (ContentValues replaceValues : values) {
                database.replace(tableName, null, replaceValues);
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            closeDatabase(null);
        }
    }

    public static int deleteByField(String tableName, String field, String fieldValues) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        // Stays 0 if delete throws, so 0 means either no matching row or an error.
        int deleteResult = 0;
        try {
            // A non-empty field becomes "field=?" bound to fieldValues; an empty one deletes every row.
            String whereField = TextUtils.isEmpty(field) ? "" : field + "=?";
            deleteResult = database.delete(tableName, whereField, TextUtils.isEmpty(field) ? null : new String[]{fieldValues});
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
        return deleteResult;
    }

    /**
     * whereClause is used as given, with whereArgs bound to its ? placeholders in order; a null
     * clause deletes every row.
     */
    public static int deleteByCondition(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        int deleteResult = 0;
        try {
            deleteResult = database.delete(tableName, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
        return deleteResult;
    }

    /**
     * Returns the number of rows changed, or 0 if the update throws.
     */
    public static int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        int updateResult = 0;
        try {
            updateResult = database.update(tableName, values, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null);
        }
        return updateResult;
    }

    /**
     * tableName and field are concatenated into the SQL and only param is bound: ("user", "id",
     * "7") builds SELECT COUNT(*) FROM user WHERE id =? with 7 bound. Returns null when an error
     * is caught.
     */
    public static Boolean isExistsByField(String tableName, String field, String param) {

        // Opens the database here; the matching close is in the finally block
        DatabaseManager.getInstance().getWritableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE ").append(field).append(" =?");
        try {
            // isExistsBySQL opens and closes the handle again, but the outer open keeps the count
            // at one or more, so its close does not shut the database.
            return isExistsBySQL(sql.toString(), new String[]{param});
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(null);
        }
    }

    /**
     * Expects a query whose first column is a count: true when the first row's value is above
     * zero, false when no row comes back, null on error.
     */
    public static Boolean isExistsBySQL(String sql, String[] params) {
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            cursor = database.rawQuery(sql, params);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(cursor);
        }
    }

    /**
     * Maps only the first row, and the mapper's rowNum receives cursor.getCount(), the total
     * number of rows. Returns null when there is no row or on error.
     */
    public static <T> T queryForObject(RowMapper<T> mapper, String sql, String[] params) {
        T object = null;
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            cursor = database.rawQuery(sql, params);
            if (cursor.moveToFirst()) {
                object = mapper.mapRow(cursor, cursor.getCount());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(cursor);
        }
        return object;
    }


    /**
     * Returns an empty list when nothing matches and null only if rawQuery throws; if the mapper
     * throws partway, the rows mapped so far are returned.
     */
    public static <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] params) {
        List<T> list = null;
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            cursor = database.rawQuery(sql, params);
            list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T object = mapper.mapRow(cursor, cursor.getPosition());
                list.add(object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(cursor);
        }
        return list;
    }

    /**
     * SQLite reads "limit a,b" as offset a then row count b, so start rows are skipped and up to
     * end rows come back: start 20 with end 10 returns rows 21 to 30.
     */
    public static <T> List<T> queryForList(RowMapper<T> mapper, String sql, int start, int end) {
        List<T> list = null;
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            cursor = database.rawQuery(sql + " limit ?,?", new String[]{String.valueOf(start), String.valueOf(end)});
            list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T object = mapper.mapRow(cursor, cursor.getPosition());
                list.add(object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(cursor);
        }
        return list;
    }

    public static Integer getCount(String sql, String[] params) {
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            // Wrapping the query as a subquery lets any SELECT be counted: "select * from t where
            // a=?" becomes "select count(*) from (select * from t where a=?)" with params bound
            // unchanged.
            cursor = database.rawQuery("select count(*) from (" + sql + ")", params);
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(cursor);
        }
        // Reached when no row comes back or an error is caught, so 0 also covers failures.
        return 0;
    }

    /**
     * SQLiteDatabase.query builds the SQL from these parts and leaves out null ones; limit is text
     * such as "10" or "20,10".
     */
    public static <T> List<T> queryForList(RowMapper<T> mapper, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<T> list = null;
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        try {
            cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T object = mapper.mapRow(cursor, cursor.getPosition());
                list.add(object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase(cursor);
        }
        return list;
    }

    /**
     * Closes the cursor before the handle it reads from, then drops one reference in
     * DatabaseManager; call it exactly once per getWritableDatabase.
     */
    public static void closeDatabase(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }


}
