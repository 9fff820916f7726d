package com.prideren.base.event;

import com.prideren.base.model.CheckUpgradeResult;

/**
 * Sticky result of BaseHttp.checkUpgrade.
 */
public class CheckupgradeEvent {

    public enum Status { Success, Fail }

    public final Status status;
    public final CheckUpgradeResult result;
    public final String msg;
    public final String url;
    public final Throwable error;

    public CheckupgradeEvent(Status status, CheckUpgradeResult result, String msg, String url) {
        this.status = status;
        this.result = result;
        this.msg = msg;
        this.url = url;
        this.error = null;
    }

    public CheckupgradeEvent(Status status, String url, String msg, Throwable error) {
        this.status = status;
        this.result = null;
        this.msg = msg;
        this.url = url;
        this.error = error;
    }
}
