/*
 * Device, app and user snapshot that appInfo fills and serializes for the H5 page.
 */
package com.prideren.leparent.module.h5.bean;

public class LcAppLogInfo {
    /**
     * username :
     * identifier :
     * widgetVersion :
     * platform :
     * appId :
     * appVersion :
     * sessionKey :
     * appBuildVersion :
     * deviceId :
     * osVersion :
     * screen :
     * model :
     * manufacturer :
     * loginAccount :
     */
    public String username = "";
    public String identifier = "";
    public String widgetVersion = "";
    public String platform = "";
    public String appId = "";
    public String appVersion = "";
    public String sessionKey = "";
    public String appBuildVersion = "";
    public String deviceId = "";
    public String osVersion = "";
    public String screen = "";
    public String model = "";
    public String manufacturer;
    public String loginAccount = "";
}
