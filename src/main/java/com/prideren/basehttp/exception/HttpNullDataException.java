package com.prideren.basehttp.exception;

/**
 * A successful answer that carries no data.
 */
public class HttpNullDataException extends RuntimeException {

    public HttpNullDataException(String url) {
        super("no data: " + url);
    }
}
