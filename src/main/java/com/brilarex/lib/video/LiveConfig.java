/*
 * Holds the settings for one live video session. A Builder collects the context, brand, playback
 * SurfaceView or its id, and account name and password, and build copies them into a LiveConfig.
 * The fields can still be changed through setters afterwards. LiveKing keeps one instance and
 * passes it to the LiveControl it creates.
 */
package com.brilarex.lib.video;

import android.content.Context;
import android.view.SurfaceView;

import com.brilarex.lib.video.live.LiveConstant;

/**
 * 直播参数配置
 */
public class LiveConfig {
    //应用上下文
    private Context context;
    //直播视屏地址
    private String url;

    /**
     * Brand code copied from the builder; it is LiveConstant.BRAND_HI unless liveType was called.
     */
    private String liveType;

    //播放容器
    private SurfaceView surfaceView;
    /**
     * Resource id of the playback view, an alternative to passing the SurfaceView itself; it is 0
     * when the builder never set it.
     */
    private int surfaceViewId;

    //直播账号信息
    private String serverUser;
    private String serverPsd;

    /**
     * Copies every builder field. The builder carries no URL, so url stays null until setUrl is
     * called, which LiveKing.setUrlParams does.
     */
    private LiveConfig(Builder builder) {
        context = builder.context;
        liveType = builder.liveType;
        surfaceView = builder.surfaceView;
        surfaceViewId=builder.surfaceViewId;
        serverUser = builder.serverUser;
        serverPsd = builder.serverPsd;

    }

    public Context getContext() {
        return context;
    }

    public String getLiveType() {
        return liveType;
    }

    /**
     * Null until setUrl is called; LiveKing.setParams reads this value and hands it to the control
     * again.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Boxes the primitive field, so the result is never null and an unset id reads as 0.
     */
    public Integer getSurfaceViewId() {
        return surfaceViewId;
    }

    public void setSurfaceViewId(int surfaceViewId) {
        this.surfaceViewId = surfaceViewId;
    }

    public String getServerUser() {
        return serverUser;
    }

    public void setServerUser(String serverUser) {
        this.serverUser = serverUser;
    }

    public String getServerPsd() {
        return serverPsd;
    }

    public void setServerPsd(String serverPsd) {
        this.serverPsd = serverPsd;
    }

    /**
     * Collects settings through chained calls. Only the context is required by the constructor;
     * every other field may keep its default.
     */
    public static class Builder {
        //应用上下文
        private Context context;
        //直播品牌
        private String liveType = LiveConstant.BRAND_HI;
        //播放容器
        private SurfaceView surfaceView;
        private int surfaceViewId;

        //直播账号信息
        private String serverUser;
        private String serverPsd;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 直播品牌，默认LiveConstant.BRAND_HI（可选LiveConstant.BRAND_BENAN、LiveConstant.BRAND_DA等）
         */
        public Builder liveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder setUserInfo(String serverUser, String serverPsd) {
            this.serverUser = serverUser;
            this.serverPsd = serverPsd;
            return this;
        }

        public Builder livePlayViewParams(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder livePlayViewIdParams(int surfaceViewId) {
            this.surfaceViewId = surfaceViewId;
            return this;
        }

        /**
         * Each call yields a new LiveConfig, so builder changes made afterwards do not affect
         * configs already built.
         */
        public LiveConfig build() {
            return new LiveConfig(this);
        }

    }
}
