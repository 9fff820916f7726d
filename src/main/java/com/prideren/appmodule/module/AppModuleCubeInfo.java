package com.prideren.appmodule.module;

/**
 * The CubeModule.json of an installed module.
 */
public class AppModuleCubeInfo {

    public int build;
}
