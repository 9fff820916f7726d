package com.prideren.jsbridge.bridge;

/**
 * 异步返回给 JS 的结果. complete() gives the last answer, setProgressData() one of many before it.
 */
public interface CompletionHandler<T> {

    void complete(T value);

    void setProgressData(T value);
}
