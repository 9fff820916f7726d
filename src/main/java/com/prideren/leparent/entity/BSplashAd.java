package com.prideren.leparent.entity;

/**
 * 启动页广告. Times use the format "yyyy-MM-dd HH:mm:ss".
 */
public class BSplashAd {

    private String adUrl;       // 广告图片地址
    private String redirectUrl; // 点击跳转地址
    private String startTime;   // 投放开始时间
    private String endTime;     // 投放结束时间

    public String getAdUrl() {
        return adUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
