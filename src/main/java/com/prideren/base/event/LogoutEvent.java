package com.prideren.base.event;

/**
 * Sticky result of BaseHttp.logout.
 */
public class LogoutEvent {

    public enum Status { Success, Fail }

    public final Status status;
    public final String msg;
    public final String url;

    public LogoutEvent(Status status, String msg, String url) {
        this.status = status;
        this.msg = msg;
        this.url = url;
    }
}
