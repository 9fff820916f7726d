/*
 * Immutable settings for one download, filled in through the nested Builder and read by
 * DownloadService.download to set up the OkDownload task. Any string not set on the builder stays
 * null, and priority defaults to 0. build() copies the builder's current values, so one builder
 * can produce several options.
 */
package com.prideren.android.xx.updown.config;

public class DownloadOption {

    private int priority = 0; //优先级
    private String url; //下载路径
    /**
     * Used as the task's key in OkDownload; the URL-only path in DownloadService sets it to the
     * URL.
     */
    private String tag; //id
    /**
     * Target directory for this task; DownloadService passes it on as given, even when it is null
     * or empty.
     */
    private String folder; //下载路径
    private String fileName; //文件名字

    public DownloadOption(Builder builder) {
        this.priority = builder.priority;
        this.url = builder.url;
        this.tag = builder.tag;
        this.folder = builder.folder;
        this.fileName = builder.fileName;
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

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {

        private int priority = 0;
        private String url;
        private String tag;
        private String folder;
        private String fileName;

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

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadOption build() {
            return new DownloadOption(this);
        }

    }
}
