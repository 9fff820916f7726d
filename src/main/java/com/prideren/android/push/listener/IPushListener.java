package com.prideren.android.push.listener;

import com.prideren.android.push.PushMessage;

/**
 * 推送接口
 */

public interface IPushListener {
    //接收
    void onShakeMessageReceived(PushMessage pushMsg);

    //点击
    void onShakeMessageClick(PushMessage pushMsg);

    //连接成功
    void onShakeConnected(String clientId, String channelToken, String deviceType);

    /**
     * 友盟消息推送
     */
    //获取token
    void onGetUMengDeviceToken(String token);

    //接收
    void onUMengOnlineMessageReceived(PushMessage pushMsg);

    //点击
    void onUMengOnlineMessageClick(PushMessage pushMsg);

    //点击离线消息
    void onUMengOfflineMessageClick();

}
