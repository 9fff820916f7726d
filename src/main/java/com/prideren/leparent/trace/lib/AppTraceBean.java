/*
 * Single access point the trace code uses for stored traces. It wraps AppTraceAO, runs inserts off
 * the calling thread, and turns query or delete exceptions into a printed stack trace plus null, 0
 * or no effect, so callers must handle those values.
 */
package com.prideren.leparent.trace.lib;

import android.content.Context;

import com.prideren.base.utils.RxUtils;

import io.reactivex.Flowable;

import java.util.List;

public class AppTraceBean {

    private static AppTraceBean instance;
    private Context context;

    AppTraceAO appTraceDao = new AppTraceAO();

    public static List<AppTrace> uploadAppTraces;

    /**
     * Creates the instance on the first call and returns it afterwards; the constructor does not
     * keep the context.
     */
    public static AppTraceBean getInstance(Context context) {
        if (instance == null) {
            instance = new AppTraceBean(context);
        }
        return instance;
    }

    private AppTraceBean(Context context) {
    }

    /**
     * 保存用户动作
     */
    public void saveAppTrace(AppTrace appTrace) {
        // The insert runs on the io scheduler; an error reaches the empty error handler.
        Flowable.fromCallable(() -> appTraceDao.saveAppTrace(appTrace))
                .compose(RxUtils.rxFlowableScheduler())
                .subscribe(id -> {
                }, e -> {
                });
    }

    /**
     * 获取用户动作
     */
    public AppTrace getAppTrace(long traceId) {
        try {
            return appTraceDao.getAppTraceById(traceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the query throws, which uploadSavedAppTraces treats like an empty table.
     */
    public List<AppTrace> getAppTraces() {
        try {
            return appTraceDao.getTraces();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除用户动作
     */
    public void deleteAppTraces(List<Long> ids) {
        // Guards AppTraceAO.deleteByIds, which would otherwise build an empty in() list.
        if (ids == null || ids.size() == 0) {
            return;
        }
        try {
            appTraceDao.deleteByIds(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllAppTraces() {
        try {
            appTraceDao.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows whose id is below maxTraceId and keeps that row itself.
     */
    public void deleteAppTraceByMaxTraceIds(long maxTraceId) {
        try {
            appTraceDao.deleteAppTracesByMaxId(maxTraceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on error, which cannot be told apart from an empty table.
     */
    public long getAppTraceCount() {
        try {
            return appTraceDao.getAppTraceCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
