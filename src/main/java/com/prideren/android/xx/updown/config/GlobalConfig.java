package com.prideren.android.xx.updown.config;

/**
 * Startup settings handed to YTLoad.init. There are no setters, so values are fixed once built.
 */
public class GlobalConfig {

    private boolean needDownload;
    private boolean needUpload;
    private String setDownloadFolder;
    private int setDownloadMaxNum;
    private int setUploadMaxNum;

    public GlobalConfig(Builder builder) {
        this.needDownload = builder.needDownload;
        this.needUpload = builder.needUpload;
        this.setDownloadFolder = builder.setDownloadFolder;
        this.setDownloadMaxNum = builder.setDownloadMaxNum;
        this.setUploadMaxNum = builder.setUploadMaxNum;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public String getDownloadFolder() {
        return setDownloadFolder;
    }

    public int getDownloadMaxNum() {
        return setDownloadMaxNum;
    }

    public int getUploadMaxNum() {
        return setUploadMaxNum;
    }

    /**
     * Defaults are downloads on, uploads off, one download and one upload slot, and an empty
     * folder.
     */
    public static class Builder {

        private boolean needDownload = true;
        private boolean needUpload = false;
        /**
         * If left empty, DownloadService falls back to the app's external download directory.
         */
        private String setDownloadFolder = "";
        private int setDownloadMaxNum = 1;
        private int setUploadMaxNum = 1;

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

        public Builder setDownloadFolder(String setDownloadFolder) {
            this.setDownloadFolder = setDownloadFolder;
            return this;
        }

        /**
         * Used as the core size of OkDownload's thread pool. For example, 3 gives the pool three
         * core threads.
         */
        public Builder setDownloadMaxNum(int setDownloadMaxNum) {
            this.setDownloadMaxNum = setDownloadMaxNum;
            return this;
        }

        /**
         * Kept for the upload side and handed to UploadService.init with the whole config.
         */
        public Builder setUploadMaxNum(int setUploadMaxNum) {
            this.setUploadMaxNum = setUploadMaxNum;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(this);
        }

    }

}
