package com.prideren.leparent.network.exception;

/**
 * A failed request. The code is the server's envelope code for TYPE_API, the HTTP status for
 * TYPE_HTTP and -1 otherwise; the display message is the text shown to the user.
 */
public class ApiException extends RuntimeException {

    /** 服务器返回的错误码 */
    public static final int TYPE_API = 1;
    /** HTTP 状态码错误 */
    public static final int TYPE_HTTP = 2;
    /** 网络错误 */
    public static final int TYPE_NETWORK = 3;
    /** 解析错误 */
    public static final int TYPE_PARSE = 4;
    /** 未知错误: shown as a toast only */
    public static final int TYPE_UNKNOWN = 5;

    private int type;
    private int code;
    private String displayMessage;

    public ApiException(Throwable cause, int type, int code, String displayMessage) {
        super(displayMessage, cause);
        this.type = type;
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public ApiException(int code, String displayMessage) {
        this(null, TYPE_API, code, displayMessage);
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    @Override
    public String toString() {
        return "ApiException{type=" + type + ", code=" + code + ", displayMessage=" + displayMessage + "}";
    }
}
