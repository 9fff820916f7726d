/*
 * Thin static wrapper over EventBus.getDefault(), so that every caller registers, unregisters and
 * posts on the same bus.
 */
package com.prideren.leparent.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的包装类. Receivers subscribe with ThreadMode.MAIN.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber is registered twice. Checking isRegistered
        // first makes repeated calls, for example from a page's lifecycle, harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(Event event) {
        // Delivery follows each subscriber's thread mode. The caller does not choose it.
        EventBus.getDefault().post(event);
    }
}
