package com.brilarex.lib.video;

/**
 * Plain int constants returned by getLiveState; there is no IntDef, so nothing restricts the
 * values.
 */
public @interface LiveState {

    int LIVE_INIT = 0;//初始化
    int LIVE_STREAM = 1;//开始取流
    int LIVE_PLAY = 2;//开始播放
    int LIVE_RELEASE = 3;//停止播放
}
