package com.prideren.jsbridge;

import java.util.HashMap;

/**
 * 回调给 JS 的结果: code 0 success, 1 failure, -1 progress; data the payload; extras further values.
 */
public class CallBackResult<T> {
    public int code;
    public T data;
    public HashMap<String, String> extras;
}
