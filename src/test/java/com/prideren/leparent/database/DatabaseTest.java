package com.prideren.leparent.database;

import com.prideren.base.database.DatabaseManager;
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

/** The local database App opens: rows written through SQLiteTemplate come back and go. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static AppTrace trace(long timestamp, String actionId) {
        AppTrace trace = new AppTrace();
        trace.timestamp = timestamp;
        trace.actionId = actionId;
        trace.moduleId = "busMapPage";
        return trace;
    }

    @Test
    public void tracesAreKeptNewestFirstUntilCleared() {
        AppTraceBean table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        table.deleteAllAppTraces();
        table.saveAppTrace(trace(1000, "older"));
        table.saveAppTrace(trace(2000, "newer"));

        List<AppTrace> traces = table.getAppTraces();
        assertEquals(2, traces.size());
        assertEquals("newer", traces.get(0).actionId);
        assertEquals(2000, traces.get(0).timestamp);
        assertEquals("busMapPage", traces.get(1).moduleId);
        assertTrue(traces.get(0).traceId > traces.get(1).traceId);

        table.deleteAllAppTraces();
        assertTrue(table.getAppTraces().isEmpty());
    }

    @Test
    public void aSharedHandleStaysOpenUntilItsLastUserClosesIt() {
        SQLiteDatabase held = DatabaseManager.getInstance().getWritableDatabase();
        AppTraceBean table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        table.saveAppTrace(trace(3000, "while held"));
        Cursor cursor = held.rawQuery("select count(*) from appTrace where actionId = ?", new Object[]{"while held"});
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }
}
