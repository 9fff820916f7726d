/*
 * Maps AppTrace records to and from the appTrace table through SQLiteTemplate. The Table and
 * AppTraceColumn enums supply the SQL names, so their constant names must stay identical to the
 * columns in AppTraceDbHelper and to the lookups in the row mapper. Inserts write every column
 * except traceId, reads come back newest first by timestamp, and deletes work by id list, by id
 * bound or on the whole table.
 */
package com.prideren.leparent.trace.lib;

import android.content.ContentValues;
import android.text.TextUtils;

import com.prideren.base.database.SQLiteTemplate;

import java.util.List;

public class AppTraceAO {
    /**
     * Returns a new object on each call; the class holds no state, so instances are
     * interchangeable.
     */
    public static AppTraceAO getInstance() {
        return new AppTraceAO();
    }

    /**
     * Enum names double as SQL identifiers through toString and string concatenation.
     */
    public enum Table {
        appTrace
    }

    public enum AppTraceColumn {
        traceId,
        timestamp,
        userAgent,
        loginName,
        agentType,
        branchId,
        browser,
        browserVer,
        actionId,
        actionType,
        moduleId,
        os,
        osVer,
        preActionId,
        preModuleDu,
        preModuleId,
        preModuleTime,
        resolution,
        time,
        userToken,
        provinceId,
        provinceName,
        cityId,
        cityName,
        phoneType,
        param,
        openId,
        accessNumber,
        carrier,
        networkType,
        language,
        appId,
        appVersion,
        deviceId,
        clientIp
    }

    /**
     * traceId is left out so the database assigns the next autoincrement key; the result is
     * whatever SQLiteTemplate.insert returns for the new row.
     */
    public long saveAppTrace(AppTrace trace) {
        ContentValues cv = new ContentValues();
        cv.put(AppTraceColumn.timestamp.toString(), trace.timestamp);
        cv.put(AppTraceColumn.userAgent.toString(), trace.userAgent);
        cv.put(AppTraceColumn.loginName.toString(), trace.loginName);
        cv.put(AppTraceColumn.agentType.toString(), trace.agentType);
        cv.put(AppTraceColumn.branchId.toString(), trace.branchId);
        cv.put(AppTraceColumn.browser.toString(), trace.browser);
        cv.put(AppTraceColumn.browserVer.toString(), trace.browserVer);
        cv.put(AppTraceColumn.actionId.toString(), trace.actionId);
        cv.put(AppTraceColumn.actionType.toString(), trace.actionType);
        cv.put(AppTraceColumn.moduleId.toString(), trace.moduleId);
        cv.put(AppTraceColumn.os.toString(), trace.os);
        cv.put(AppTraceColumn.osVer.toString(), trace.osVer);
        cv.put(AppTraceColumn.preActionId.toString(), trace.preActionId);
        cv.put(AppTraceColumn.preModuleDu.toString(), trace.preModuleDu);
        cv.put(AppTraceColumn.preModuleId.toString(), trace.preModuleId);
        cv.put(AppTraceColumn.preModuleTime.toString(), trace.preModuleTime);
        cv.put(AppTraceColumn.resolution.toString(), trace.resolution);
        cv.put(AppTraceColumn.time.toString(), trace.time);
        cv.put(AppTraceColumn.userToken.toString(), trace.userToken);
        cv.put(AppTraceColumn.provinceId.toString(), trace.provinceId);
        cv.put(AppTraceColumn.provinceName.toString(), trace.provinceName);
        cv.put(AppTraceColumn.cityId.toString(), trace.cityId);
        cv.put(AppTraceColumn.cityName.toString(), trace.cityName);
        cv.put(AppTraceColumn.phoneType.toString(), trace.phoneType);
        cv.put(AppTraceColumn.param.toString(), trace.param);
        cv.put(AppTraceColumn.openId.toString(), trace.openId);
        cv.put(AppTraceColumn.accessNumber.toString(), trace.accessNumber);
        cv.put(AppTraceColumn.carrier.toString(), trace.carrier);
        cv.put(AppTraceColumn.networkType.toString(), trace.networkType);
        cv.put(AppTraceColumn.language.toString(), trace.language);
        cv.put(AppTraceColumn.appId.toString(), trace.appId);
        cv.put(AppTraceColumn.appVersion.toString(), trace.appVersion);
        cv.put(AppTraceColumn.deviceId.toString(), trace.deviceId);
        cv.put(AppTraceColumn.clientIp.toString(), trace.clientIp);

        return SQLiteTemplate.insert(Table.appTrace.toString(), cv);
    }

    public List<AppTrace> getTraces() {
        // Reads all rows, newest first; this is the list uploadSavedAppTraces sends and then
        // deletes by id.
        String sql = "select * from " + Table.appTrace + " order by " + AppTraceColumn.timestamp + " desc";
        return SQLiteTemplate.queryForList(AppTrace.appTraceRowMapper, sql, null);
    }

    public AppTrace getLatestAppTrace() {
        // Uses the same ordering as getTraces, cut to the single newest row.
        String sql = "select * from " + Table.appTrace + " order by " + AppTraceColumn.timestamp + " desc limit 1";
        return SQLiteTemplate.queryForObject(AppTrace.appTraceRowMapper, sql, null);
    }

    public AppTrace getAppTraceById(long traceId) {
        String sql = "select * from " + Table.appTrace + " where " + AppTraceColumn.traceId + " = ? ";
        // The id is bound as a string argument rather than concatenated into the SQL.
        return SQLiteTemplate.queryForObject(AppTrace.appTraceRowMapper, sql, new String[]{traceId + ""});
    }

    public int getAppTraceCount() {
        return SQLiteTemplate.getCount(Table.appTrace.toString(), null);
    }

    public void deleteByIds(List<Long> ids) {
        // Ids are joined into an IN list, so 3, 5 and 9 give in(3,5,9); an empty list would give
        // in(), which AppTraceBean.deleteAppTraces never passes.
        String sql = "delete from " + Table.appTrace + " where " + AppTraceColumn.traceId + " in(" + TextUtils.join(",", ids) + ")";
        SQLiteTemplate.execSQL(sql);
    }

    public void deleteAppTracesByMaxId(long traceId) {
        // The comparison is strictly less than: with 10, rows with ids below 10 go and row 10
        // stays.
        String sql = "delete from " + Table.appTrace + " where " + AppTraceColumn.traceId + " < " + traceId;
        SQLiteTemplate.execSQL(sql);
    }

    public void clear() {
        // Empties the table but keeps it; autoincrement ids continue from the last value used.
        String sql = "delete from " + Table.appTrace;
        SQLiteTemplate.execSQL(sql);
    }
}
