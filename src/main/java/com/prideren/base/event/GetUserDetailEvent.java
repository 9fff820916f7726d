package com.prideren.base.event;

import com.prideren.base.model.UserDetailBean;

/**
 * Sticky result of BaseHttp.getUserDetail.
 */
public class GetUserDetailEvent {

    public enum Status { Success, Fail }

    public final Status status;
    public final UserDetailBean userDetail;
    public final String msg;
    public final String url;
    public final Throwable error;

    public GetUserDetailEvent(Status status, UserDetailBean userDetail, String msg, String url) {
        this.status = status;
        this.userDetail = userDetail;
        this.msg = msg;
        this.url = url;
        this.error = null;
    }

    public GetUserDetailEvent(Status status, String url, String msg, Throwable error) {
        this.status = status;
        this.userDetail = null;
        this.msg = msg;
        this.url = url;
        this.error = error;
    }
}
