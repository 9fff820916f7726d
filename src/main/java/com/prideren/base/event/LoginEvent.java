package com.prideren.base.event;

/**
 * Sticky result of BaseHttp.login. msg is the login answer as JSON on success, else the reason.
 */
public class LoginEvent {

    public enum Status { Success, Fail, BindError }

    public final Status status;
    public final String msg;
    public final String url;

    public LoginEvent(Status status, String msg, String url) {
        this.status = status;
        this.msg = msg;
        this.url = url;
    }
}
