/*
 * Receives push callbacks and routes them. A connect handshake uploads the client id, channel
 * token and device type to the server. Received messages bump the per-biz counter in PushHelper
 * and post event code 4, and clicks record the biz and then open MessageCenterActivity. Shake and
 * UMeng online callbacks share the same handling, while the UMeng offline click carries no message
 * and so only opens the page.
 */
package com.prideren.leparent.push;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.android.push.PushMessage;
import com.prideren.android.push.listener.IPushListener;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.map.MessageCenterActivity;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;

public class PushListener implements IPushListener {

    @Override
    public void onGetUMengDeviceToken(String umDeviceToken) {
        LogUtils.d("PushListener onGetUMengDeviceToken");
    }

    @Override
    public void onShakeConnected(String clientId, String channelToken, String deviceType) {
        LogUtils.d("PushListener onShakeConnected");

        HttpParams httpParams = new HttpParams();
        httpParams.put("clientId", clientId);
        httpParams.put("channelToken", channelToken);
        httpParams.put("deviceType", deviceType);

        // The observer has no fragment and disables loading and toasts, but RxObserver still shows
        // a toast for a 403 or unknown-type error and skips _onError for those, so the failure log
        // here covers only other errors.
        OkGoUtil.postRequest(Urls.UPDATE_PUSH_TOKEN, httpParams, new TypeToken<HttpResult<String>>() {
        })
                .subscribe(new RxObserver<String>(null, false, false) {
                    @Override
                    public void _onNext(String s) {
                        Logger.d("PushManager 推送长连接--推送上传PushToken成功");
                    }

                    @Override
                    public void _onError(ApiException exception) {
                        Logger.d("PushManager 推送长连接--推送上传PushToken失败" + exception.getDisplayMessage());
                    }
                });
    }

    @Override
    public void onShakeMessageReceived(PushMessage pushMessage) {
        LogUtils.d("PushListener onShakeMessageReceived");

        // A null or empty biz is skipped because savePushNum calls equals on it; the event is
        // posted either way.
        if (!StringUtils.isEmpty(pushMessage.biz)) {
            PushHelper.getInstance().savePushNum(pushMessage.biz);
        }
        EventBusUtil.sendEvent(new Event<String>(4));
    }

    @Override
    public void onShakeMessageClick(PushMessage pushMessage) {
        LogUtils.d("PushListener onShakeMessageClick");

        // The biz is stored before the page opens, and the click flag stays set until
        // clearClickPushNotificationFlag removes it.
        if (!StringUtils.isEmpty(pushMessage.biz)) {
            PushHelper.getInstance().clickPushNotification(pushMessage.biz);
        }
        gotoMessagePage(true);
    }

    @Override
    public void onUMengOnlineMessageReceived(PushMessage pushMessage) {
        LogUtils.d("PushListener onUMengOnlineMessageReceived");

        if (!StringUtils.isEmpty(pushMessage.biz)) {
            PushHelper.getInstance().savePushNum(pushMessage.biz);
        }
        EventBusUtil.sendEvent(new Event<String>(4));
    }

    @Override
    public void onUMengOnlineMessageClick(PushMessage pushMessage) {
        LogUtils.d("PushListener onUMengOnlineMessageClick");

        if (!StringUtils.isEmpty(pushMessage.biz)) {
            PushHelper.getInstance().clickPushNotification(pushMessage.biz);
        }
        gotoMessagePage(false);
    }

    @Override
    public void onUMengOfflineMessageClick() {
        LogUtils.d("PushListener onUMengOfflineMessageClick");
        // Opens the page without recording any biz or touching a counter.
        gotoMessagePage(false);
    }

    /**
     * Opens MessageCenterActivity only when a user is logged in. Otherwise a click only records the biz.
     */
    private void gotoMessagePage(boolean bgRefresh) {
        // The user is looked up at click time, not when the message arrived, so a logout in
        // between leaves the click without navigation.
        UserInfo userInfo = AccountHelper.getUserInfo();
        if (userInfo == null) {
            return;
        }
        ActivityUtils.startActivity(MessageCenterActivity.class);
    }
}
