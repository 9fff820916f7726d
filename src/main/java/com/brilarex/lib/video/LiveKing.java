/*
 * Exposes one process-wide entry point for live video playback. Call the static instance() once to
 * load the native libraries, then getInstance().init(config) to create a LiveControl, then set the
 * URL and account and call startPlay. Status codes from LiveControl arrive through liveCallBack
 * and are queued as Message.arg1 on mMessageHandler. They are then relayed on the Activity's UI
 * thread to the registered OnLiveVideoListener. destroy stops playback and clears config, so a
 * later init can take a new configuration.
 */
package com.brilarex.lib.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.brilarex.lib.video.interf.LiveCallBack;
import com.brilarex.lib.video.live.LiveControl;
import com.dalsabex.mcrsdk.MCRSDK;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LiveKing {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static LiveKing instance;
    private LiveControl control;

    private LiveConfig config;

    private OnLiveVideoListener listener;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates
     * LiveKing; messages sent from any thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Messages handled after destroy find config null and are dropped. The context must be
            // an Activity, because it is cast to one to reach runOnUiThread.
            if (config != null && config.getContext() != null) {
                ((Activity) config.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps LiveControl status codes: 10000 is start, 10002 success and 10003
                        // stop; 10001 and 10006 to 10009 become failure texts. Any other code, for
                        // example 10004, reports an unknown-error failure.
                        switch (msg.arg1) {
                            case 10000:
                                if (null != listener) listener.onPlayStart();
                                break;
                            case 10001:
                                if (null != listener) listener.onPlayFail("开启播放库失败");
                                break;
                            case 10002:
                                if (null != listener) listener.onPlaySuccess();
                                break;
                            case 10003:
                                if (null != listener) listener.onPlayStop();
                                break;
                            case 10006:
                                if (null != listener) listener.onPlayFail("取流失败");
                                break;
                            case 10007:
                                if (null != listener) listener.onPlayFail("获取OSD时间失败");
                                break;
                            case 10008:
                                if (null != listener) listener.onPlayFail("SD卡不可用");
                                break;
                            case 10009:
                                if (null != listener) listener.onPlayFail("SD卡空间不足");
                                break;
                            default:
                                if (null != listener) listener.onPlayFail("未知错误");
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * 销毁对象
     */
    public void destroy() {
        // The listener is cleared first, so messages still queued reach no one. Control must
        // exist, so calling destroy before init throws a NullPointerException.
        listener = null;
        control.stop();
        control = null;
        // Clearing config lets the next init accept a fresh LiveConfig.
        config = null;
    }

    /**
     * 加载直播库本身无任何意义属于直播库实例化
     */
    public static void instance() {
        // Loads the SDK and RTSP client libraries. Any exception is logged and swallowed, so
        // callers see the failure only in the log.
        try {
            MCRSDK.init();
            RtspClient.initLib();
            MCRSDK.setPrint(1, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("LiveKing 实例化失败：", e.toString());
        }
    }

    /**
     * 获取LiveKing实例化对象
     */
    public static LiveKing getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LiveKing.class) {
                if (instance == null) {
                    instance = new LiveKing();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public synchronized LiveKing init(LiveConfig liveConfig) {
        // Only the first config after construction or destroy is taken. Later calls with another
        // config are ignored and return this instance with the old control.
        if (liveConfig == null) {
            throw new IllegalArgumentException("LiveConfig is not instantiation or null");
        } else {
            if (config == null){
                config = liveConfig;
                control = new LiveControl(liveConfig);
                control.setLiveCallBack(liveCallBack);
            }
        }
        return this;
    }

    /**
     * 设置直播流地址
     */
    public void setUrlParams(String url) {
        // Requires init first, since config and control are null before it. The URL is stored on
        // the config and pushed to the control.
        config.setUrl(url);
        control.setLiveParams(config.getUrl());
    }

    /**
     * 设置直播播放账号
     */
    public void setParams(String serverUser, String serverPsd) {
        config.setServerUser(serverUser);
        config.setServerPsd(serverPsd);
        // Passes the stored URL again after the account changes on the config object the control
        // was created with; if no URL was set yet, this passes null.
        control.setLiveParams(config.getUrl());
    }

    public void setLiveVideoListener(OnLiveVideoListener liveVideoListener) {
        this.listener = liveVideoListener;
    }

    /**
     * Forwards a view id to the control and returns this for chaining.
     */
    private LiveKing setLiveViewIdParams(int id) {
        control.setLiveViewIdParams(id);
        return this;
    }

    private void setLiveViewParams(SurfaceView viewParams) {
        control.setLiveViewParams(viewParams);
    }

    /**
     * 开始播放直播
     */
    public void startPlay(){
        control.startLive();
    }

    /**
     * 停止播放直播
     */
    public void stopPlay(){
        // Stops playback through the control but keeps config and control, so startPlay can be
        // called again.
        control.stop();
    }

    /**
     * 获取直播状态
     */
    public @LiveState
    int getLiveState() {
        // Returns one of the LiveState values as reported by the control.
        return control.getLiveState();
    }

    /**
     * 获取码流速率
     */
    public long getStreamRate() {
        return control.getStreamRate();
    }

    /**
     * 码流速率清零
     */
    public void clearStreamRate() {
        control.clearStreamRate();
    }

    /**
     * 获取osd时间
     */
    public String getOSDTime() {
        Calendar cad = control.getOSDTime();
        // Returns an empty string when the control has no OSD time.
        if (cad == null) return "";
        // Formats as year, month and day with Chinese unit characters, followed by 24-hour time,
        // using the default locale and time zone.
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(cad.getTime());
    }

    /**
     * 获取消息回调
     */
    LiveCallBack liveCallBack = new LiveCallBack() {
        // May run on a worker thread. It only enqueues the code, so listener methods never run
        // here.
        @Override
        public void onMessageCallback(int code) {
            sendMessageCase(code);
        }
    };

    /**
     * 回调对象发送对应处理消息至应用
     *
     * @param code 处理码
     */
    private void sendMessageCase(int code) {
        if (mMessageHandler != null) {
            // obtainMessage reuses a pooled Message; only arg1 carries the code.
            Message message = mMessageHandler.obtainMessage();
            message.arg1 = code;
            mMessageHandler.sendMessage(message);
        }
    }

    /**
     * Callbacks run on the Activity's UI thread; onPlayFail carries a Chinese text chosen from the
     * status code.
     */
    public interface OnLiveVideoListener {
        void onPlayStart();
        void onPlaySuccess();
        void onPlayStop();
        void onPlayFail(String message);
    }
}
