package com.brilarex.lib.video.interf;

/**
 * 播放状态回调
 */
public interface LiveCallBack {
    /**
     * 消息回调
     * @param code 消息代码
     */
    void onMessageCallback(int code);
}
