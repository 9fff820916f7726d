/*
 * Login result pairing the session token with the user's profile.
 */
package com.prideren.leparent.entity;

public class BLogin {

    public String token; //token
    public UserInfo user; // user
}
