package com.prideren.base.model;

/**
 * Log details an H5 page may ask the app for; the app gives none (H5Fragment returns null).
 */
public class AppLogInfo {
}
