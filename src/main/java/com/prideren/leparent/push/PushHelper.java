/*
 * Lazily created singleton that gates push registration on a stored on/off preference and a
 * logged-in user, and keeps push counters and a clicked-notification flag in Hawk storage.
 * openPush must pass both checks before it delegates to PushManager; closing and app-start calls
 * are passed straight through.
 */
package com.prideren.leparent.push;

import com.orhanobut.logger.Logger;
import com.prideren.android.push.PushManager;
import com.prideren.android.push.listener.ISwitchListener;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.UserInfo;

public class PushHelper {

    private PushManager pushManager;

    private static PushHelper instance;

    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }
        return instance;
    }

    private PushHelper() {
        pushManager = PushManager.getInstance();
    }

    public void openPush(ISwitchListener switchListener) {
        boolean openFlag = HawkUtils.getBoolean(Constants.HawkKey.PUSH_ON_OFF, true);
        if (!openFlag) {
            Logger.d("PushMana 推送开关未打开, 不打开推送");
            return;
        }

        UserInfo userInfo = AccountHelper.getUserInfo();
        if (userInfo == null) {
            Logger.d("PushMana 用户未登录, 不打开推送");
            return;
        }

        // The alias is the fixed prefix plus the user id, so id 42 gives "PUSH_APP_KEY@42".
        pushManager.openPush(AccountHelper.getAccountToken(), "PUSH_APP_KEY@" + userInfo.id, switchListener);
    }

    public void closePush(ISwitchListener switchListener) {
        pushManager.closePush(switchListener);
    }

    public void onAppStart() {
        pushManager.onAppStart();
    }

    public static final String BIZ_NOTIFY = "9999";

    public void savePushNum(String biz) {
        // biz must be non-null because equals is called on it. "9999" counts toward
        // push_biz_notify and every other biz toward push_biz_message, starting from 0, so two
        // messages with biz "12" leave push_biz_message at 2.
        String key = biz.equals(BIZ_NOTIFY) ? "push_biz_notify" : "push_biz_message";
        HawkUtils.putValue(key, HawkUtils.getValue(key, 0) + 1);
    }

    public void clickPushNotification(String biz) {
        HawkUtils.putValue("click_push_notification", biz);
    }

    public void clearClickPushNotificationFlag() {
        HawkUtils.delete("click_push_notification");
    }

    /**
     * Takes the storage key itself, so callers pass "push_biz_notify" or "push_biz_message" rather
     * than a biz.
     */
    public void clearPushNum(String key) {
        HawkUtils.delete(key);
    }
}
