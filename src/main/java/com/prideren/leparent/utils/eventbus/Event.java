package com.prideren.leparent.utils.eventbus;

/**
 * 事件: a code and optional data, posted through EventBusUtil.
 * Codes: 0 session over, 2 clear the message badge, 3 children changed, 4 new push message,
 * 6 upgrade found, 10 registered phone.
 */
public class Event<T> {

    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
