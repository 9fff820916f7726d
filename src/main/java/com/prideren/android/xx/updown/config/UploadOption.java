/*
 * Immutable description of one upload, put together with the nested Builder and handed through
 * YTUploadManager.createUpload to the upload service. Strings that are not set stay null, and
 * priority defaults to 0. build() takes a snapshot of the builder, so using the builder again
 * after build() does not change options built earlier.
 */
package com.prideren.android.xx.updown.config;

public class UploadOption {

    private int priority = 0; //优先级
    private String url; //上传地址
    /**
     * Task identifier; the manager's hasTask and getTask take a tag of this kind.
     */
    private String tag; //id
    /**
     * Local location of the file to send, kept apart from fileName so the two can differ.
     */
    private String filePath; //文件路径
    private String fileName; //文件名字
    /**
     * Carried as given with no default value; the upload service reads it.
     */
    private String appId;
    /**
     * Copies every builder field at construction.
     */
    public UploadOption(Builder builder) {
        this.priority = builder.priority;
        this.url = builder.url;
        this.tag = builder.tag;
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        this.appId = builder.appId;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {

        private int priority = 0;
        private String url;
        private String tag;
        private String filePath;
        private String fileName;
        private String appId;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public UploadOption build() {
            return new UploadOption(this);
        }

    }

}
