/*
 * Read-only view over an OkGo Progress record that turns its raw numbers into display text: a
 * two-decimal percentage, byte sizes and speed scaled to readable units, and a status label. It
 * keeps a reference to the Progress object passed in, so every getter reads that object's fields
 * at call time rather than a snapshot. The size and speed formatters use YTLoad.context, which
 * must be set before they are called.
 */
package com.prideren.android.xx.updown.entity;

import android.text.format.Formatter;

import com.lzy.okgo.model.Progress;
import com.prideren.android.xx.updown.YTLoad;

import java.io.Serializable;
import java.text.NumberFormat;

public class TaskInfo implements Serializable {
    /**
     * Status codes compared against progress.status in getConvertStatus; any value outside 0 to 5
     * maps to an empty label.
     */
    public static final int NONE = 0;//无状态
    public static final int WAITING = 1;//等待状态
    public static final int LOADING = 2;//下载状态
    public static final int PAUSE = 3;//暂停状态
    public static final int ERROR = 4;//错误状态
    public static final int FINISH = 5;//完成状态

    private Progress progress;
    private NumberFormat numberFormat;

    public TaskInfo(Progress progress) {
        this.progress = progress;

        // A percent format multiplies the fraction by 100, and with at least two fraction digits a
        // fraction of 0.5 renders as 50.00% in an English locale; symbols and separators follow
        // the default locale.
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
    }

    public Progress getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        // Builds a one-line debug summary from the formatted getters, so it also needs
        // YTLoad.context for the size and speed fields.
        return "Progress{" +
                "当前进度=" + getPercent() +
                ", 总大小=" + getConvertTotalSize() +
                ", 已下载大小=" + getConvertCurrentSize() +
                ", 速度=" + getConvertSpeed() +
                ", 状态=" + getConvertStatus() +
                ", 优先级=" + getPriority() +
                ", 下载文件夹=" + getFolder() +
                ", 下载路径=" + getFilePath() +
                ", 文件名称=" + getFileName() +
                ", tag=" + getTag() +
                ", url=" + getUrl() +
                '}';
    }

    public int getStatus(){
        return progress.status;
    }

    public String getConvertStatus(){
        String status = "";
        switch (progress.status){
            case NONE:
                status = "无状态";
                break;
            case WAITING:
                status = "等待";
                break;
            case LOADING:
                status = "下载中";
                break;
            case PAUSE:
                status = "暂停";
                break;
            case FINISH:
                status = "完成";
                break;
            case ERROR:
                status = "错误";
                break;
        }
        return status;
    }

    public String getTag(){
        return progress.tag;
    }

    public String getUrl() {
        return progress.url;
    }

    public String getFolder() {
        return progress.folder;
    }

    public String getFilePath() {
        return progress.filePath;
    }

    public String getFileName() {
        return progress.fileName;
    }

    public String getPercent(){
        return numberFormat.format(progress.fraction);
    }

    public float getFraction() {
        return progress.fraction;
    }

    public float getTotalSize() {
        return progress.totalSize;
    }

    public float getCurrentSize() {
        return progress.currentSize;
    }

    public String getConvertTotalSize() {
        // formatFileSize picks a unit scaled to the byte count and localizes the text through
        // YTLoad.context.
        return Formatter.formatFileSize(YTLoad.context, progress.totalSize);
    }

    public String getConvertCurrentSize() {
        return Formatter.formatFileSize(YTLoad.context, progress.currentSize);
    }

    public float getSpeed() {
        return progress.speed;
    }

    public String getConvertSpeed() {
        // Speed is formatted as a plain byte count, so the string carries no per-second suffix.
        return Formatter.formatFileSize(YTLoad.context, progress.speed);
    }

    public int getPriority() {
        return progress.priority;
    }

    public Throwable getException() {
        return progress.exception;
    }
}
