/*
 * Carries one user-behaviour record as public fields, which Gson serialises by name for upload and
 * AppTraceAO writes to and reads from the appTrace table. setConstField fills the device and
 * environment fields, appTraceRowMapper rebuilds a record from a query row, and TraceHelper sets
 * the rest. traceId is meaningful only after a record has been stored and read back, because the
 * database assigns it.
 */
package com.prideren.leparent.trace.lib;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.prideren.base.database.RowMapper;
import com.prideren.base.utils.SystemUtil;

/**
 * 用户行为统计
 */
public class AppTrace {
    /**
     * Values written to actionType: TYPE_PAGE_SWITCHING for page changes and TYPE_CUSTOM for user
     * actions.
     */
    public static final String TYPE_PAGE_SWITCHING = "1";
    public static final String TYPE_CUSTOM = "2";

    /**
     * Assigned by the table's autoincrement key. saveAppTrace does not write it, so a freshly
     * built record holds 0, and uploadSavedAppTraces collects it to delete the rows it sent.
     */
    public long traceId;

    /**
     * Epoch milliseconds of the event; AppTraceAO sorts stored records by it, newest first.
     */
    public long timestamp;//时间戳

    public String userAgent;

    /**
     * 用户名称
     */
    public String loginName;

    public String agentType;//值固定为：app

    public String branchId;//上传空

    public String browser;

    public String browserVer;

    /**
     * 当前动作编码
     */
    public String actionId;

    public String actionType;//动作类型编码(1-页面切换；2-客户行为 动态赋值)

    public String moduleId;//当前导航

    /**
     * 操作系统
     */
    public String os;//值固定为：Android

    /**
     * 操作系统版本
     */
    public String osVer;

    /**
     * 上一动作编码
     */
    public String preActionId;

    /**
     * 上一导航时长
     */
    public String preModuleDu;

    /**
     * 上一导航编码
     */
    public String preModuleId;

    /**
     * 上一导航开始时间
     */
    public String preModuleTime;//格式yyyy-MM-dd HH:mm:ss.SSS

    /**
     * 分辨率
     */
    public String resolution;

    /**
     * 时间
     */
    public String time;//字符串类型，用户页面动作发生时间，yyyy-MM-dd HH:mm:ss.SSS

    /**
     * 用户Token
     */
    public String userToken;//用户token

    /**
     * 省份编码
     */
    public String provinceId;//省份编码

    /**
     * 省份名称
     */
    public String provinceName;//省份名称

    /**
     * 城市编码
     */
    public String cityId;//城市编码

    /**
     * 城市名称
     */
    public String cityName;//城市名称

    /**
     * 手机型号
     */
    public String phoneType;//手机型号

    /**
     * 参数
     */
    public String param;//上传空值

    /**
     * setConstField sets it to an empty string.
     */
    public String openId;

    /**
     * 接入号
     */
    public String accessNumber;

    /**
     * 运营商
     */
    public String carrier;

    /**
     * 当前网络类型
     */
    public String networkType;

    /**
     * 请求语言
     */
    public String language;//请求语言，传zh-cn

    /**
     * 应用Id
     */
    public String appId;

    /**
     * APP版本
     */
    public String appVersion;

    /**
     * Left empty unless the permission check in setConstField passes.
     */
    public String deviceId;

    public String clientIp;

    /**
     * Rebuilds a record from one cursor row by looking up each column by name, so the table's
     * column order does not matter, but every name here must match a column in
     * CREATE_APP_TRACE_SQL or getColumnIndex returns -1.
     */
    public static final RowMapper<AppTrace> appTraceRowMapper = new RowMapper<AppTrace>() {
        @Override
        public AppTrace mapRow(Cursor cursor, int rowNum) {
            AppTrace appTrace = new AppTrace();
            appTrace.traceId = cursor.getLong(cursor.getColumnIndex("traceId"));
            appTrace.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            appTrace.userAgent = cursor.getString(cursor.getColumnIndex("userAgent"));
            appTrace.loginName = cursor.getString(cursor.getColumnIndex("loginName"));
            appTrace.agentType = cursor.getString(cursor.getColumnIndex("agentType"));
            appTrace.branchId = cursor.getString(cursor.getColumnIndex("branchId"));
            appTrace.browser = cursor.getString(cursor.getColumnIndex("browser"));
            appTrace.browserVer = cursor.getString(cursor.getColumnIndex("browserVer"));
            appTrace.actionId = cursor.getString(cursor.getColumnIndex("actionId"));
            appTrace.actionType = cursor.getString(cursor.getColumnIndex("actionType"));
            appTrace.moduleId = cursor.getString(cursor.getColumnIndex("moduleId"));
            appTrace.os = cursor.getString(cursor.getColumnIndex("os"));
            appTrace.osVer = cursor.getString(cursor.getColumnIndex("osVer"));
            appTrace.preActionId = cursor.getString(cursor.getColumnIndex("preActionId"));
            appTrace.preModuleDu = cursor.getString(cursor.getColumnIndex("preModuleDu"));
            appTrace.preModuleId = cursor.getString(cursor.getColumnIndex("preModuleId"));
            appTrace.preModuleTime = cursor.getString(cursor.getColumnIndex("preModuleTime"));
            appTrace.resolution = cursor.getString(cursor.getColumnIndex("resolution"));
            appTrace.time = cursor.getString(cursor.getColumnIndex("time"));
            appTrace.userToken = cursor.getString(cursor.getColumnIndex("userToken"));
            appTrace.provinceId = cursor.getString(cursor.getColumnIndex("provinceId"));
            appTrace.provinceName = cursor.getString(cursor.getColumnIndex("provinceName"));
            appTrace.cityId = cursor.getString(cursor.getColumnIndex("cityId"));
            appTrace.cityName = cursor.getString(cursor.getColumnIndex("cityName"));
            appTrace.phoneType = cursor.getString(cursor.getColumnIndex("phoneType"));
            appTrace.param = cursor.getString(cursor.getColumnIndex("param"));
            appTrace.openId = cursor.getString(cursor.getColumnIndex("openId"));
            appTrace.accessNumber = cursor.getString(cursor.getColumnIndex("accessNumber"));
            appTrace.carrier = cursor.getString(cursor.getColumnIndex("carrier"));
            appTrace.networkType = cursor.getString(cursor.getColumnIndex("networkType"));
            appTrace.language = cursor.getString(cursor.getColumnIndex("language"));
            appTrace.appId = cursor.getString(cursor.getColumnIndex("appId"));
            appTrace.appVersion = cursor.getString(cursor.getColumnIndex("appVersion"));
            appTrace.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            appTrace.clientIp = cursor.getString(cursor.getColumnIndex("clientIp"));
            return appTrace;
        }
    };

    /**
     * Sets the fields that do not depend on the event: fixed literals such as agentType app and os
     * Android, plus the system version, model, network type, screen size and app version read
     * through SystemUtil. buildAppTrace calls it first, and it touches none of the fields set
     * afterwards.
     */
    public void setConstField(Context context) {
        userAgent = "";
        agentType = "app";
        branchId = "";
        browser = "";
        browserVer = "";
        os = "Android";
        osVer = SystemUtil.getSysVersion();
        // Build.MODEL gives the device model name reported by the system.
        phoneType = Build.MODEL;
        param = "";
        openId = "";
        accessNumber = "";
        networkType = SystemUtil.getNetworkType(context);
        // Width then height, joined by an asterisk: 1080 and 1920 give 1080*1920.
        resolution = SystemUtil.getDisplayWidth(context) + "*" + SystemUtil.getDisplayHeight(context);
        appVersion = SystemUtil.getVersionName(context);

        // Carrier, device id and IP are read only when both INTERNET and READ_PHONE_STATE are
        // granted; otherwise they are sent as empty strings.
        if (PermissionUtils.isGranted(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE)) {
            carrier = SystemUtil.getCarrierName(context);
            deviceId = SystemUtil.getDeviceId(context);
            // The true argument asks for the IPv4 form of the address.
            clientIp = NetworkUtils.getIPAddress(true);
        } else {
            carrier = "";
            deviceId = "";
            clientIp = "";
        }
    }

}
