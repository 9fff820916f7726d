package com.prideren.base.model;

/**
 * The login answer of BaseHttp.login, read by Gson; no field of it is read in the app.
 */
public class LoginResultBean {
}
