/*
 * Exercises the app's local database through AppTraceBean, SQLiteTemplate and DatabaseManager's
 * shared handle. Saves land on another thread, so each test polls the main looper until the action
 * id it saved can be read back. The tests check that rows come back newest first and that a delete
 * with an empty field clears the table. They also check that a file marked with a version above
 * DataBaseHelper's is refused and opens again once its version is set back. The tests share one
 * table, so each looks for the action ids it saved.
 */
package com.prideren.leparent.database;

import android.database.sqlite.SQLiteException;

import com.prideren.base.database.DatabaseManager;
import com.prideren.base.database.SQLiteTemplate;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.trace.lib.AppTrace;
import com.prideren.leparent.trace.lib.AppTraceBean;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The local database App opens: rows written through SQLiteTemplate come back and go. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Runs the main looper while the tracker's saves land on their io thread. */
    private final AppDriver app = new AppDriver();

    private static AppTrace trace(long timestamp, String actionId) {
        // Every trace gets the same module id, so rows differ only by timestamp and action id.
        AppTrace trace = new AppTrace();
        trace.timestamp = timestamp;
        trace.actionId = actionId;
        trace.moduleId = "busMapPage";
        return trace;
    }

    private static boolean stored(AppTraceBean table, String actionId) {
        // Scans the rows currently stored. A null list counts as not stored, so runUntil keeps
        // polling.
        List<AppTrace> traces = table.getAppTraces();
        for (int i = 0; traces != null && i < traces.size(); i++) {
            if (actionId.equals(traces.get(i).actionId)) return true;
        }
        return false;
    }

    @Test
    public void tracesAreKeptNewestFirstUntilCleared() {
        AppTraceBean table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        table.deleteAllAppTraces();
        table.saveAppTrace(trace(1000, "older"));
        assertTrue(app.runUntil(() -> stored(table, "older"), 5000));
        table.saveAppTrace(trace(2000, "newer"));
        assertTrue(app.runUntil(() -> stored(table, "newer"), 5000));

        List<AppTrace> traces = table.getAppTraces();
        assertEquals(2, traces.size());
        assertEquals("newer", traces.get(0).actionId);
        assertEquals(2000, traces.get(0).timestamp);
        assertEquals("busMapPage", traces.get(1).moduleId);
        // Besides timestamp order, the later save carries the larger traceId.
        assertTrue(traces.get(0).traceId > traces.get(1).traceId);

        table.deleteAllAppTraces();
        assertTrue(table.getAppTraces().isEmpty());
    }

    @Test
    public void aSharedHandleStaysOpenUntilItsLastUserClosesIt() {
        // This handle is opened before the tracker's own save and stays usable afterwards.
        // closeDatabase at the end gives up this one use.
        SQLiteDatabase held = DatabaseManager.getInstance().getWritableDatabase();
        AppTraceBean table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        table.saveAppTrace(trace(3000, "while held"));
        assertTrue(app.runUntil(() -> stored(table, "while held"), 5000));
        // The query runs on the held handle after the tracker's save, showing the handle stayed
        // open through it. Bind arguments are passed as an Object array.
        Cursor cursor = held.rawQuery("select count(*) from appTrace where actionId = ?", new Object[]{"while held"});
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void anEmptyFieldDeletesEveryRow() {
        AppTraceBean table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        table.saveAppTrace(trace(4000, "any"));
        assertTrue(app.runUntil(() -> stored(table, "any"), 5000));
        // An empty field name with a null value makes deleteByField remove every row of appTrace.
        // The count is above zero because a row was just saved.
        assertTrue(SQLiteTemplate.deleteByField("appTrace", "", null) > 0);
        assertTrue(table.getAppTraces().isEmpty());
    }

    /** A file left by a newer version will not open: the tracker's save fails quietly, and the next open is tried afresh. */
    @Test
    public void aFailedOpenThrowsNothingAtTheTrackerAndIsTriedAgain() {
        AppTraceBean table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase held = DatabaseManager.getInstance().getWritableDatabase();
        Cursor files = held.rawQuery("pragma database_list", null);
        assertTrue(files.moveToFirst());
        String path = files.getString(2);
        files.close();
        // Setting user_version one above DATABASE_VERSION makes the file look written by a newer
        // schema, so the next open is expected to throw.
        held.execSQL("pragma user_version = " + (DataBaseHelper.DATABASE_VERSION + 1));
        DatabaseManager.getInstance().closeDatabase();

        table.saveAppTrace(trace(5000, "refused"));
        try {
            // The failed open must not stick: a later open is tried again from the file.
            DatabaseManager.getInstance().getWritableDatabase();
            fail("a newer file opened");
        } catch (SQLiteException expected) {
        }

        // The platform's own SQLiteDatabase opens the file directly, outside DatabaseManager, to
        // set the version back, so the tracker's next save can open it.
        android.database.sqlite.SQLiteDatabase file = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        file.setVersion(DataBaseHelper.DATABASE_VERSION);
        file.close();
        table.saveAppTrace(trace(6000, "after"));
        assertTrue(app.runUntil(() -> stored(table, "after"), 5000));
    }
}
