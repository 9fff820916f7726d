/*
 * Maps a thrown failure to an ApiException with a type, a code of -1 and a Chinese message meant
 * for the user.
 */
package com.prideren.leparent.network.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Turns any failure of a request into an ApiException.
 */
public class ExceptionHandler {

    public static ApiException handleException(Throwable e) {
        // Failures that are already classified, such as the ones OkGoUtil's unwrap throws, pass
        // through unchanged.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        // This check must come before the IOException one because SocketTimeoutException is a
        // subclass of IOException. If the two were swapped, timeouts would get the generic
        // connection message.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, ApiException.TYPE_NETWORK, -1, "网络连接超时，请稍后重试");
        }
        if (e instanceof IOException) {
            return new ApiException(e, ApiException.TYPE_NETWORK, -1, "网络连接失败，请检查网络");
        }
        if (e instanceof JsonParseException) {
            return new ApiException(e, ApiException.TYPE_PARSE, -1, "数据解析错误");
        }
        return new ApiException(e, ApiException.TYPE_UNKNOWN, -1, "未知错误");
    }
}
