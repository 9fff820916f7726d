/*
 * Holds a code-and-message reply with no payload and converts it to an HttpResult whose data is
 * that result's own isSuccess() value.
 */
package com.prideren.leparent.network;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;

    public int code;

    public String msg;

    public HttpResult toHttpResult() {
        HttpResult result = new HttpResult();
        result.code = code;
        result.msg = msg;
        result.data = result.isSuccess();
        return result;
    }
}
