package com.prideren.android.push;

import android.os.Handler;
import android.os.Looper;

import com.prideren.android.push.listener.IPushListener;
import com.prideren.android.push.listener.ISwitchListener;

import java.util.UUID;

/**
 * Plain stand-in for the push service SDK, which cannot be had: the app talks to it as to the SDK,
 * and nothing arrives from outside. openPush "connects" at once: the registered IPushListener gets
 * onShakeConnected(clientId = the alias, channelToken = a token made for this process, deviceType
 * = "android"). Messages and clicks reach the listener through deliverMessage/deliverClick while
 * push is open. Every call to the listener is made on the main thread.
 */
public class PushManager {

    private static PushManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String channelToken = UUID.randomUUID().toString();
    private IPushListener pushListener;
    private boolean open;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void setPushListener(IPushListener listener) {
        pushListener = listener;
    }

    public void openPush(String token, final String alias, final ISwitchListener switchListener) {
        open = true;
        mainHandler.post(() -> {
            if (switchListener != null) switchListener.onSwitched(true);
            if (pushListener != null) pushListener.onShakeConnected(alias, channelToken, "android");
        });
    }

    public void closePush(final ISwitchListener switchListener) {
        open = false;
        mainHandler.post(() -> {
            if (switchListener != null) switchListener.onSwitched(false);
        });
    }

    /** The SDK counts app starts here; without the service there is nothing to do. */
    public void onAppStart() {
    }

    public boolean isOpen() {
        return open;
    }

    /** A message arrives; it is dropped while push is closed. */
    public void deliverMessage(final PushMessage message) {
        mainHandler.post(() -> {
            if (open && pushListener != null) pushListener.onShakeMessageReceived(message);
        });
    }

    /** The user clicks the notification of a message. */
    public void deliverClick(final PushMessage message) {
        mainHandler.post(() -> {
            if (pushListener != null) pushListener.onShakeMessageClick(message);
        });
    }
}
