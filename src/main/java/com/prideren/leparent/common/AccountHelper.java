/*
 * Keeps the signed-in account's token, profile and role. The token and profile are cached in
 * static fields and read lazily from Hawk storage through HawkUtils. Setters write to storage
 * immediately. clearUserInfo wipes the stored keys, the baby list in BabyHelper and both caches,
 * so later getters reload from storage.
 */
package com.prideren.leparent.common;

import android.text.TextUtils;

import com.prideren.leparent.entity.UserInfo;

/**
 * 账号帮助类
 */

public class AccountHelper {
    private static String mUserToken;
    private static UserInfo mUserInfo;

    public static UserInfo getUserInfo() {
        if (mUserInfo != null) {
            return mUserInfo;
        }
        mUserInfo = HawkUtils.getValue("key_user_info", null);
        return mUserInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        HawkUtils.putValue("key_user_info", userInfo);
    }

    /**
     * 设置用户类型
     *
     * @param type 0：家长，1：老师
     */
    public static void setUserType(String type) {
        HawkUtils.putValue("user_type", type);
    }


    public static String getUserType() {
        return HawkUtils.getValue("user_type", Constants.Login.ROLE_PARENT);
    }

    public static String getAccountToken() {
        // An empty cache triggers a storage read. Because getString yields an empty string for a
        // missing key, a signed-out state rereads storage on every call.
        if (TextUtils.isEmpty(mUserToken)) {
            mUserToken = HawkUtils.getString("token_key");
        }
        return mUserToken;
    }


    public static boolean isUserTeacher() {
        // Any stored type other than the teacher role counts as not a teacher, including the
        // parent default used when nothing is stored.
        if (getUserType().equals(Constants.Login.ROLE_TEACHER)) {
            return true;
        } else {
            return false;
        }
    }

    public static void clearUserInfo() {
        HawkUtils.delete("token_key");
        HawkUtils.delete("USER_INPUT_NAME");
        HawkUtils.delete("key_user_info");
        HawkUtils.delete("user_type");
        HawkUtils.delete(Constants.HawkKey.REQUEST_ACTIVITY);
        HawkUtils.delete("push_biz_message");
        HawkUtils.delete("push_biz_notify");
        HawkUtils.delete("click_push_notification");
        HawkUtils.delete(Constants.HawkKey.PUSH_ON_OFF);
        HawkUtils.delete("have_new_message");
        //清除宝宝数据
        BabyHelper.getInstance().clearBaby();
        // Resetting both caches is required because getUserInfo returns a non-null cache without
        // checking storage.
        mUserInfo = null;
        mUserToken = null;
    }
}
