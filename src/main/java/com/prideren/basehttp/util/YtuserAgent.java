package com.prideren.basehttp.util;

import android.app.Application;
import android.os.Build;

import com.prideren.base.utils.SystemUtil;

/**
 * What the app tells the server about itself, sent as JSON in the yt-user-agent header.
 */
public class YtuserAgent {

    public String platform;
    public String osVersion;
    public String appVersion;
    public String model;

    public static YtuserAgent getYtUserAgent(Application application) {
        YtuserAgent agent = new YtuserAgent();
        agent.platform = "android";
        agent.osVersion = SystemUtil.getSysVersion();
        agent.appVersion = SystemUtil.getVersionName(application);
        agent.model = Build.MODEL;
        return agent;
    }
}
