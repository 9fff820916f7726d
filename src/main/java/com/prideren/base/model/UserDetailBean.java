package com.prideren.base.model;

/**
 * The user details of BaseHttp.getUserDetail, read by Gson; no field of it is read in the app.
 */
public class UserDetailBean {
}
