package com.prideren.basehttp.base;

/**
 * The envelope of every answer: {"code": int, "msg": string, "data": ...}; code 200 is success.
 */
public class BaseHttpResult<T> {

    public int code;
    public String msg;
    public T data;
    /** The address the answer came from, for error reports; not part of the JSON. */
    public transient String url;

    public boolean isSuccess() {
        return code == 200;
    }
}
