package com.lzy.okgo.exception;

/**
 * Stand-in for OkGo's HttpException (com.lzy.okgo): a small working replacement written for this
 * app. An answer whose HTTP status is not 2xx.
 */
public class HttpException extends RuntimeException {

    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
