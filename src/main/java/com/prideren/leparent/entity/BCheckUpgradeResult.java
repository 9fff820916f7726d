package com.prideren.leparent.entity;

public class BCheckUpgradeResult {

    public boolean forceUpdate;// 是否强制更新
    public String bundleMd5;//md5
    public String releaseNote;//更新描述
    public String identifier;//标识
    public String bundleUrl;//下载地址
    public int buildNo;//最新build号
    public String version;//最新版本名
    /**
     * A byte count kept as text. Parse it before comparing sizes.
     */
    public String size;//最新包大小 B
}
