package com.lzy.okgo.convert;

/**
 * Stand-in for OkGo's Converter (com.lzy.okgo): a small working replacement written for this app.
 * Turns the okhttp answer into the request's result type.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Exception;
}
