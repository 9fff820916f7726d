/*
 * Library-wide settings read at startup. YTLoad uses the two flags to decide which managers to
 * initialise, and the services read the folder and the task limits. The nested Builder's defaults
 * turn on downloads only, leave the folder empty and set both limits to 1.
 */
package com.prideren.android.xx.updown.config;

public class GlobalConfig {

    private boolean needDownload;
    private boolean needUpload;
    /**
     * When this is empty or null, DownloadService.init gives OkDownload the app's external
     * download path instead, but the URL-only download call still passes this raw value to each
     * task.
     */
    private String downloadFolder;
    /**
     * Set as the core pool size of OkDownload's shared thread pool in DownloadService.init.
     */
    private int downloadMaxNum;
    /**
     * Handed to UploadService during init.
     */
    private int uploadMaxNum;

    /**
     * Copies the builder's values once, so later changes to the builder do not affect a config
     * that is already built.
     */
    public GlobalConfig(Builder builder) {
        this.needDownload = builder.needDownload;
        this.needUpload = builder.needUpload;
        this.downloadFolder = builder.downloadFolder;
        this.downloadMaxNum = builder.downloadMaxNum;
        this.uploadMaxNum = builder.uploadMaxNum;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public String getDownloadFolder() {
        return downloadFolder;
    }

    public int getDownloadMaxNum() {
        return downloadMaxNum;
    }

    public int getUploadMaxNum() {
        return uploadMaxNum;
    }

    public static class Builder {

        private boolean needDownload = true;
        private boolean needUpload = false;
        private String downloadFolder = "";
        private int downloadMaxNum = 1;
        private int uploadMaxNum = 1;

        public Builder() {
        }

        public Builder needDownload(boolean needDownload) {
            this.needDownload = needDownload;
            return this;
        }

        public Builder needUpload(boolean needUpload) {
            this.needUpload = needUpload;
            return this;
        }

        public Builder setDownloadFolder(String downloadFolder) {
            this.downloadFolder = downloadFolder;
            return this;
        }

        public Builder setDownloadMaxNum(int downloadMaxNum) {
            this.downloadMaxNum = downloadMaxNum;
            return this;
        }

        public Builder setUploadMaxNum(int uploadMaxNum) {
            this.uploadMaxNum = uploadMaxNum;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(this);
        }

    }

}
