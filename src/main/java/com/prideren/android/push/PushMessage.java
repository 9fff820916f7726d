package com.prideren.android.push;

/**
 * A push message; biz names the business it belongs to ("9999" for a notice).
 */
public class PushMessage {

    public String biz;
}
