/*
 * String constants for the state a network response event reports: start, success, error or other.
 */
package com.prideren.leparent.http.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RespHttpStateEvent {
    String success = "success";
    String other = "other";
    String error = "error";
    String start = "start";
}
