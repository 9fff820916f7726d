package com.prideren.base.event;

/**
 * Sticky result of BaseHttp.joinRoute: the first access point's ip and port on success.
 */
public class JoinRouteEvent {

    public enum Status { Success, Fail }

    public final Status status;
    public final String ip;
    public final String port;
    public final String url;
    public final String msg;
    public final String detail;

    public JoinRouteEvent(Status status, String msg, String url, String detail) {
        this(status, null, null, url, msg, detail);
    }

    public JoinRouteEvent(Status status, String ip, String port, String url, String msg) {
        this(status, ip, port, url, msg, null);
    }

    private JoinRouteEvent(Status status, String ip, String port, String url, String msg, String detail) {
        this.status = status;
        this.ip = ip;
        this.port = port;
        this.url = url;
        this.msg = msg;
        this.detail = detail;
    }
}
