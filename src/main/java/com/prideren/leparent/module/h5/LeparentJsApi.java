/*
 * Exposes native operations to the H5 page through the JS bridge. Each public method takes the
 * page's JSON argument, does its work, and usually replies through the CompletionHandler with a
 * Gson-serialized CallBackResult. The result code is 0 on success and 1 on failure. Page-level
 * effects (closing the page, recoloring the right menu, saving trace events) go to the
 * LeparentJsApiCallback given at construction. Upload work is handed to FileTransferHelper, and
 * the menu display goes to the inherited jsApiCallBackListener.
 */
package com.prideren.leparent.module.h5;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.prideren.appmodule.module.AppModule;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.JsApi;
import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.module.h5.bean.JsAddUpload;
import com.prideren.leparent.module.h5.bean.JsTitleBarMenu;
import com.prideren.leparent.module.h5.bean.LcAppLogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeparentJsApi extends JsApi {

    /**
     * Set only through setAppModule; while it is null, appInfo leaves identifier and widgetVersion
     * at their empty defaults.
     */
    private AppModule appModule;
    private LeparentJsApiCallback leparentJsApiCallback;

    public LeparentJsApi(@NonNull LeparentJsApiCallback leparentJsApiCallback) {
        this.leparentJsApiCallback = leparentJsApiCallback;
    }

    public void setAppModule(AppModule appModule) {
        this.appModule = appModule;
    }

    @JavascriptInterface
    public void uploadFiles(JSONObject object, CompletionHandler<String> handler) {
        CallBackResult<Object> result = new CallBackResult<>();
        String dataStr = object.toString();
        Gson gson = new Gson();
        // Gson maps the JSON text onto JsAddUpload. Any exception from parsing or from addUpload
        // is answered here with code 1. On success this method sends no reply itself and hands the
        // handler to FileTransferHelper instead.
        try {
            JsAddUpload data = gson.fromJson(dataStr, JsAddUpload.class);
            new FileTransferHelper(context, handler).addUpload(data);
        } catch (Exception e) {
            result.code = 1;
            handler.complete(new Gson().toJson(result));
        }
    }

    @JavascriptInterface
    public void abortUploadDownloadTask(JSONObject object, CompletionHandler<String> handler) {
        // A new FileTransferHelper is made for each call. When taskIds is absent the loop is
        // skipped. An exception from cancelUpload jumps to the catch, so later ids in the array
        // are not cancelled.
        FileTransferHelper fileTransferHelper = new FileTransferHelper(context, handler);
        try {
            if (object.has("taskIds")) {
                JSONArray ids = object.getJSONArray("taskIds");
                for (int i = 0; i < ids.length(); i++) {
                    fileTransferHelper.cancelUpload(ids.getString(i));
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @JavascriptInterface
    public void changeRightMenuColor(JSONObject object, CompletionHandler<String> handler) {
        CallBackResult<Object> result = new CallBackResult<>();
        String dataStr = object.toString();
        Gson gson = new Gson();
        // Parse errors and any exception thrown by the callback are answered with code 1; code 0
        // is sent only after the callback has returned.
        try {
            JsTitleBarMenu data = gson.fromJson(dataStr, JsTitleBarMenu.class);
            if (leparentJsApiCallback != null) {
                leparentJsApiCallback.changeRightMenuColor(data);
            }
            result.code = 0;
            handler.complete(new Gson().toJson(result));
        } catch (Exception e) {
            result.code = 1;
            handler.complete(new Gson().toJson(result));
        }
    }


    @Override
    @JavascriptInterface
    public void appInfo(JSONObject object, CompletionHandler<String> handler) {
        CallBackResult<Object> result = new CallBackResult<>();

        // LcAppLogInfo starts with empty strings, so username, sessionKey and loginAccount stay
        // empty when getUserInfo returns null.
        LcAppLogInfo lcAppLogInfo = new LcAppLogInfo();
        if (AccountHelper.getUserInfo() != null) {
            lcAppLogInfo.username = AccountHelper.getUserInfo().id;
            lcAppLogInfo.sessionKey = AccountHelper.getAccountToken();
            lcAppLogInfo.loginAccount = AccountHelper.getUserInfo().mobile;
        }

        if (appModule != null) {
            lcAppLogInfo.identifier = appModule.identifier;
            lcAppLogInfo.widgetVersion = appModule.version;
        }

        lcAppLogInfo.platform = "android";
        lcAppLogInfo.appId = "YOUR_APP_ID";
        lcAppLogInfo.appVersion = AppUtils.getAppVersionName();
        // The version code is sent as a decimal string, e.g. 42 becomes "42".
        lcAppLogInfo.appBuildVersion = String.valueOf(AppUtils.getAppVersionCode());
        lcAppLogInfo.deviceId = DeviceUtils.getAndroidID();
        lcAppLogInfo.osVersion = DeviceUtils.getSDKVersionName();
        // Width and height are joined with "*", e.g. 1080 and 1920 give "1080*1920".
        lcAppLogInfo.screen = ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight();
        lcAppLogInfo.model = DeviceUtils.getModel();
        lcAppLogInfo.manufacturer = DeviceUtils.getManufacturer();

        result.code = 0;
        result.data = lcAppLogInfo;
        handler.complete(new Gson().toJson(result));
    }

    @Override
    @JavascriptInterface
    public void finishPage(JSONObject object) {
        if (leparentJsApiCallback != null) {
            leparentJsApiCallback.finishPage();
        }
    }

    @JavascriptInterface
    public void showRightMenu(JSONObject object, CompletionHandler<String> handler) throws JSONException {
        String menuTitle = "";
        String menuFunction = "";
        String menuIcon = "";
        // Keys are read in the order title, function, icon. The first missing key stops reading,
        // so a page that omits menuFunction keeps its title but sends an empty function and icon.
        try {
            menuTitle = object.getString("menuTitle");
            menuFunction = object.getString("menuFunction");
            menuIcon = object.getString("menuIcon");
        } catch (Throwable t) {
            // values not read stay empty
        }

        if (jsApiCallBackListener != null) {
            // Copied into final locals so the Runnable can capture them.
            String finalMenuTitle = menuTitle;
            String finalMenuFunction = menuFunction;
            String finalMenuIcon = menuIcon;
            // The listener runs on the main looper. The reply below is sent at once, before the
            // posted runnable has run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jsApiCallBackListener.showRightMenu(finalMenuTitle, finalMenuFunction, finalMenuIcon);
                }
            });

        }
        CallBackResult<Object> result = new CallBackResult<>();
        result.code = 0;
        handler.complete(new Gson().toJson(result));
    }

    /**
     * 埋点
     *
     * @param object
     * @param handler
     * @throws JSONException
     */
    @JavascriptInterface
    public void appTraceInfo(JSONObject object, CompletionHandler<String> handler) throws JSONException {
        String eventId = "";
        // When eventId is missing, the stack trace is printed and an empty string is passed to
        // saveAppTraceInfo; the reply is code 0 either way.
        try {
            eventId = object.getString("eventId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        CallBackResult<Object> result = new CallBackResult<>();

        if (leparentJsApiCallback != null) {
            leparentJsApiCallback.saveAppTraceInfo(eventId);
        }
        result.code = 0;
        handler.complete(new Gson().toJson(result));
    }

}
