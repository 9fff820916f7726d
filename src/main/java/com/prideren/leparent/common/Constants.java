/*
 * Holds app-wide constants in nested groups: app credentials, login role and SMS code-type values
 * sent as strings, storage keys, push settings and activity request codes. Every field is final
 * except APP_KEY, which starts as the release key and can be reassigned at runtime. The static
 * block runs once, when the class is first initialized, and only writes a debug log line.
 */
package com.prideren.leparent.common;

import android.util.Log;

public class Constants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY_RELEASE = "YOUR_APP_KEY_RELEASE";
    public static final String APP_KEY_TEST = "YOUR_APP_KEY_TEST";

    static {
        // Runs once during class initialization and only logs; it does not choose which key
        // APP_KEY gets.
        Log.d("APP_KEY_SETTING", "debug = false release");
    }

    /**
     * Not final, so any code may reassign it, for example to APP_KEY_TEST; until then every read
     * sees the release key.
     */
    public static String APP_KEY = APP_KEY_RELEASE;

    /**
     * Kept as a String so it can go straight into request parameters; the message center uses its
     * own page size instead.
     */
    public static final String PAGE_SIZE_SEARCH = "20";
    /**
     * 注册，登陆模块
     */
    public static class Login {

        /**
         * 家长角色
         */
        public static final String ROLE_PARENT = "0";

        /**
         * 老师角色
         */
        public static final String ROLE_TEACHER = "1";

        /**
         * 验证码登录类型
         */
        public static final String LOGIN_TYPE_PHONE = "0";

        /**
         * 密码登录类型
         */
        public static final String LOGIN_TYPE_PASSWORD = "1";

        /**
         * 注册验证码-code type
         */
        public static final String SMS_CODE_TYPE_REGISTER = "1";

        /**
         * 绑定孩子验证码-code type
         */
        public static final String SMS_CODE_TYPE_BIND = "4";
        /**
         * 安全设置验证码-code type
         */
        public static final String SMS_CODE_TYPE_SETTING = "3";
        /**
         * 登录验证码-code type
         */
        public static final String SMS_CODE_TYPE_LOGIN = "5";
    }

    /**
     * 数据保存Key
     */
    public static class HawkKey {

        /**
         * Storage key for the push on/off preference, read and written under this exact string.
         */
        public static final String PUSH_ON_OFF = "push_on_off";
        /**
         * 定位获取的城市
         */
        public static final String LBS_CITY = "lbs_city";
        /**
         * 定位获取的省份
         */
        public static final String LBS_PROVINCE = "lbs_province";

        /**
         * 用户经纬度
         */
        public static final String LAT_LNG = "lat_lng";
        /**
         * 视频直播刷新时间
         */
        public static final int VIDEO_LIVE_REFRESH_TIME =  1;
        /**
         * 视频直播提示时间
         */
        public static final int VIDEO_LIVE_SHOW_TOAST_TIME = 30;

        /**
         * Storage key, distinct from the other keys in this group, so values saved under it don't
         * overwrite them.
         */
        public static final String REQUEST_ACTIVITY = "request_activity";

    }
    /**
     * 推送相关参数
     */
    public static class Push {

        public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

        public static final String UMENG_PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";

        public static final String XIAO_MI_APP_ID = "YOUR_XIAO_MI_APP_ID";

        public static final String XIAO_MI_APP_KEY = "YOUR_XIAO_MI_APP_KEY";

        public static final String MEIZU_APPID = "";

        public static final String MEIZU_APP_KEY = "";
        // 保存的友盟Device Token
        public static final String UMENG_DEVICE_TOKEN = "umeng_device_token";

        // 保存的小米Push Token
        public static final String XIAOMI_PUSH_TOKEN = "xiaomi_push_token";

        // 保存的魅族Push Token
        public static final String MEIZU_PUSH_TOKEN = "meizu_push_token";
        
        // 保存的华为Push Token
        public static final String HUAWEI_PUSH_TOKEN = "huawei_push_token";
    }

    /**
     * 页面请求码
     */
    public static class RequestCode {
        /**
         * Both request codes differ, so a result handler can tell a link-baby result from an
         * add-baby result.
         */
        public static final int LINK_BABY = 1;

        public static final int ADD_BABY = 2;
    }

}
