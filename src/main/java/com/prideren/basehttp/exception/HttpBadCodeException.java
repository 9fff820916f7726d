package com.prideren.basehttp.exception;

/**
 * An answer whose envelope code is not success; the message is the envelope's msg.
 */
public class HttpBadCodeException extends RuntimeException {

    private final int resultCode;
    private final String url;

    public HttpBadCodeException(int resultCode, String message, String url) {
        super(message);
        this.resultCode = resultCode;
        this.url = url;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUrl() {
        return url;
    }
}
