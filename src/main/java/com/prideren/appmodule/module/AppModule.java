package com.prideren.appmodule.module;

/**
 * An H5 module of the catalogue. bundleUrl is the zip the module is installed from; buildNo is
 * compared with the build in the installed CubeModule.json.
 */
public class AppModule {

    public String identifier;
    public String categoryId;
    public String version;
    public int buildNo;
    public String bundleUrl;
    public boolean autoDownload;
    public boolean autoUpdate;
    public boolean autoFav;
    /** Set by AppModuleBean, not read from the catalogue. */
    public boolean needUpgrade;
}
