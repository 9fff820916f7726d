package com.prideren.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.prideren.jsbridge.bridge.CompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS Bridge 的基础接口. A page reaches each @JavascriptInterface method by its name through
 * YTWebView; the methods hand the page's wishes to the JsApiCallBackListener.
 */
public class JsApi {

    protected Context context;
    protected Activity activity;
    protected JsApiCallBackListener jsApiCallBackListener;

    /** Answers a scan started for the page. */
    public CompletionHandler<String> scanQrcodeHandler;
    /** Answers the page's last takePictureFromCamera or takePictureFromGallery. */
    public CompletionHandler<String> imagePickerHandler;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setJsApiCallBackListener(JsApiCallBackListener jsApiCallBackListener) {
        this.jsApiCallBackListener = jsApiCallBackListener;
    }

    /**
     * App 信息: {code:0, data: the listener's AppLogInfo}, code 1 when there is none.
     */
    @JavascriptInterface
    public void appInfo(JSONObject object, CompletionHandler<String> handler) {
        CallBackResult<Object> result = new CallBackResult<>();
        if (jsApiCallBackListener != null) {
            result.data = jsApiCallBackListener.getAppLogInfo();
        }
        result.code = result.data == null ? 1 : 0;
        handler.complete(new Gson().toJson(result));
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void finishPage(JSONObject object) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 拍照: {quality, msec, unit:[...]}; the picture's path comes back through imagePickerHandler.
     */
    @JavascriptInterface
    public void takePictureFromCamera(JSONObject object, CompletionHandler<String> handler) {
        imagePickerHandler = handler;
        if (jsApiCallBackListener != null) {
            JSONArray array = object.optJSONArray("unit");
            String[] unit = new String[array == null ? 0 : array.length()];
            for (int i = 0; i < unit.length; i++) {
                unit[i] = array.optString(i);
            }
            jsApiCallBackListener.takePictureFromCamera(object.optInt("quality", 100), object.optInt("msec"), unit);
        }
    }

    /**
     * 从相册选图: {limit, quality}; the paths come back through imagePickerHandler.
     */
    @JavascriptInterface
    public void takePictureFromGallery(JSONObject object, CompletionHandler<String> handler) {
        imagePickerHandler = handler;
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.takePictureFromGallery(object.optInt("limit", 9), object.optInt("quality", 100));
        }
    }

    /**
     * 显示导航栏
     */
    @JavascriptInterface
    public void showNav(JSONObject object) {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.showNav();
        }
    }

    /**
     * 隐藏导航栏
     */
    @JavascriptInterface
    public void hideNav(JSONObject object) {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.hideNav();
        }
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout(JSONObject object) {
        if (jsApiCallBackListener != null) {
            jsApiCallBackListener.logout();
        }
    }
}
