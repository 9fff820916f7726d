package com.prideren.base.model;

/**
 * The upgrade check answer of BaseHttp.checkUpgrade, read by Gson; no field of it is read in the app.
 */
public class CheckUpgradeResult {
}
