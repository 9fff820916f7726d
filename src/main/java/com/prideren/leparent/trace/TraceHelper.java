/*
 * Records user-behaviour traces and delivers them to the trace endpoint. The two save methods read
 * page and action ids from the TraceIdManager singleton, build an AppTrace through buildAppTrace
 * and pass it to uploadOrSaveAppTrace. That method posts the trace at once on a non-mobile
 * connection and otherwise stores it through AppTraceBean. uploadSavedAppTraces later reads every
 * stored row, posts them as one JSON array and deletes those rows after a 200 reply. Both upload
 * paths run the request on an io thread and return to the main thread only to log.
 */
package com.prideren.leparent.trace;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.http.BaseBean;
import com.prideren.leparent.trace.lib.AppTrace;
import com.prideren.leparent.trace.lib.AppTraceBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TraceHelper extends BaseBean {

    /**
     * Serves as the Context for the device fields in setConstField and for
     * AppTraceBean.getInstance.
     */
    private Activity activity;
    /**
     * Shared formatter for the time and preModuleTime strings, giving millisecond precision in the
     * default time zone.
     */
    private SimpleDateFormat timeFormatter;

    public TraceHelper(Activity activity) {
        this.activity = activity;

        timeFormatter = new SimpleDateFormat();
        timeFormatter.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Turns epoch milliseconds into the yyyy-MM-dd HH:mm:ss.SSS string the trace fields carry; an
     * input of 0 still yields a formatted epoch time rather than an empty string.
     */
    private String formatTime(long timeInMillis) {
        Date date = new Date(timeInMillis);
        return timeFormatter.format(date);
    }

    /**
     * A page switch carries no action, so both action ids are sent empty.
     */
    public void savePageSwitchingTrace() {
        AppTrace appTrace = buildAppTrace(AppTrace.TYPE_PAGE_SWITCHING);
        appTrace.preActionId = "";
        appTrace.actionId = "";
        // The previous page's id, duration and start time are whatever the page code last passed
        // to setLastPageInfo; before any such call they are empty strings and 0.
        appTrace.preModuleDu = TraceIdManager.getInstance().getLastPageDuration();//上一导航时长
        appTrace.preModuleId = TraceIdManager.getInstance().getLastPageId();//上一导航
        appTrace.preModuleTime = formatTime(TraceIdManager.getInstance().getLastPageStartTime());//上一导航开始时间
        appTrace.moduleId = TraceIdManager.getInstance().getCurrentPageId();//当前导航

        uploadOrSaveAppTrace(appTrace);
    }

    /**
     * Records a user action. The id is pushed into TraceIdManager first so the previous current id
     * becomes the last one: calls with A and then B give a second trace with preActionId A and
     * actionId B, and the very first trace has an empty preActionId.
     */
    public void saveCustomTrace(String customActionId) {
        TraceIdManager.getInstance().setCurrentActionId(customActionId);

        AppTrace appTrace = buildAppTrace(AppTrace.TYPE_CUSTOM);
        appTrace.preActionId = TraceIdManager.getInstance().getLastActionId();
        appTrace.actionId = TraceIdManager.getInstance().getCurrentActionId();
        appTrace.preModuleDu = TraceIdManager.getInstance().getLastPageDuration();//上一导航时长
        appTrace.preModuleId = TraceIdManager.getInstance().getLastPageId();//上一导航
        appTrace.preModuleTime = formatTime(TraceIdManager.getInstance().getLastPageStartTime());//上一导航开始时间
        appTrace.moduleId = TraceIdManager.getInstance().getCurrentPageId();//当前导航
        uploadOrSaveAppTrace(appTrace);
    }

    /**
     * Fills the fields shared by both trace types: device constants from setConstField, the login
     * name and the province and city names read through HawkUtils, and the account token; the
     * province and city ids are sent empty.
     */
    private AppTrace buildAppTrace(String actionType) {
        AppTrace appTrace = new AppTrace();
        appTrace.setConstField(activity);
        appTrace.appId = "YOUR_APP_ID";
        appTrace.loginName = HawkUtils.getString("USER_INPUT_NAME");
        appTrace.actionType = actionType;
        appTrace.userToken = AccountHelper.getAccountToken();
        appTrace.provinceId = "";
        appTrace.provinceName = HawkUtils.getString(Constants.HawkKey.LBS_PROVINCE);
        appTrace.cityId = "";
        appTrace.cityName = HawkUtils.getString(Constants.HawkKey.LBS_CITY);
        appTrace.language = "zh-cn";
        // One clock read feeds both time and timestamp, so the readable string and the sort key
        // always agree.
        long timestamp = (new Date()).getTime();
        appTrace.time = formatTime(timestamp);
        appTrace.timestamp = timestamp;
        return appTrace;
    }


    /**
     * Uploads immediately only when the device is connected and not on mobile data; when offline
     * or on mobile data, the trace is stored locally for uploadSavedAppTraces to send later.
     */
    public void uploadOrSaveAppTrace(AppTrace appTrace) {
        boolean isMobileData = NetworkUtils.isMobileData();
        if (NetworkUtils.isConnected() && !isMobileData) {
            uploadAppTrace(appTrace);
        } else {
            saveAppTrace(appTrace);
        }
    }

    private void saveAppTrace(AppTrace appTrace) {
        AppTraceBean.getInstance(activity).saveAppTrace(appTrace);
    }

    /**
     * Posts a single trace, wrapped in a one-element list so the server receives the same JSON
     * array shape as the batch upload.
     */
    private void uploadAppTrace(AppTrace appTrace) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Gson gson = new Gson();
                List<AppTrace> list = new ArrayList<>();
                list.add(appTrace);
                String json = gson.toJson(list);
                emitter.onNext(json);
            }
        })
                .flatMap(new Function<String, Observable<com.lzy.okgo.model.Response<String>>>() {

                    @Override
                    public Observable<com.lzy.okgo.model.Response<String>> apply(String json) throws Exception {
                        HttpHeaders headers = new HttpHeaders();
                        // The account token travels as the sessionKey header on every trace
                        // request.
                        headers.put("sessionKey", AccountHelper.getAccountToken());
                        headers.put("x-mobile-branch", "pe-app");

                        // The adapted request runs when flatMap subscribes to it, on the io thread
                        // chosen by subscribeOn.
                        return OkGo.<String>post(Urls.URL_TRACE)
                                .headers(headers)
                                .upJson(json)
                                .converter(new StringConvert())
                                .adapt(new ObservableResponse<String>())
                                .observeOn(Schedulers.io());
                    }
                })
                .map(new Function<com.lzy.okgo.model.Response<String>, Boolean>() {

                    @Override
                    public Boolean apply(com.lzy.okgo.model.Response<String> response) throws Exception {
                        // Only status 200 counts as success; here the boolean is used only for
                        // logging.
                        return response.code() == 200;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Logs the same message whether the upload succeeded or not.
                        Logger.d("上报用户行为统计结束");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends every stored trace in one request, newest first, and deletes the traces sent when the
     * server answers 200.
     */
    public void uploadSavedAppTraces() {
        // Filled inside subscribe with the ids of exactly the rows read, so rows stored while the
        // request is in flight stay out of the delete.
        List<Long> sentIds = new ArrayList<>();
        // Subscription, the database read, JSON building, the request and the delete all run on io
        // threads; only the observer runs on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                List<AppTrace> appTraces = AppTraceBean.getInstance(activity).getAppTraces();
                // getAppTraces returns null when its query throws; a null or empty result
                // completes at once, skipping the request and the log line.
                if (appTraces == null || appTraces.size() == 0) {
                    emitter.onComplete();
                    return;
                }
                for (AppTrace appTrace : appTraces) {
                    sentIds.add(appTrace.traceId);
                }
                Gson gson = new Gson();
                String json = gson.toJson(appTraces);
                emitter.onNext(json);
            }
        })
                .flatMap(new Function<String, Observable<com.lzy.okgo.model.Response<String>>>() {

                    @Override
                    public Observable<com.lzy.okgo.model.Response<String>> apply(String json) throws Exception {
                        HttpHeaders headers = new HttpHeaders();
                        headers.put("sessionKey", AccountHelper.getAccountToken());
                        headers.put("x-mobile-branch", "pe-app");

                        return OkGo.<String>post(Urls.URL_TRACE)
                                .headers(headers)
                                .upJson(json)
                                .converter(new StringConvert())
                                .adapt(new ObservableResponse<String>())
                                .observeOn(Schedulers.io());
                    }
                })
                .map(new Function<com.lzy.okgo.model.Response<String>, Boolean>() {

                    @Override
                    public Boolean apply(com.lzy.okgo.model.Response<String> response) throws Exception {
                        // The result drives the delete in doOnNext below: false leaves all stored
                        // rows in place for the next call.
                        return response.code() == 200;
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean uploaded) throws Exception {
                        // Runs on an io thread, so the delete never blocks the main thread. Only the
                        // rows sent in this request are deleted.
                        if (uploaded) {
                            AppTraceBean appTraceBean = AppTraceBean.getInstance(activity);
                            appTraceBean.deleteAppTraces(sentIds);
                            // Re-reads the table only to log how many rows remain after the
                            // delete.
                            int size = appTraceBean.getAppTraces().size();
                            Logger.d("nowSize = " + size);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.d("上报用户行为统计结束");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

}
