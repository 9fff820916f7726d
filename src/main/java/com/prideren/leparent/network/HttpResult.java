package com.prideren.leparent.network;

import java.io.Serializable;

/**
 * Envelope of every answer: {"code": int, "msg": string, "data": ...}. Code 200 is success.
 */
public class HttpResult<T> implements Serializable {

    public static final int SUCCESS = 200;

    public int code;

    public String msg;

    public T data;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
