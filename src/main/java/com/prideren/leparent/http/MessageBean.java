/*
 * Holds a page of server notices, with a total count and one DataBean per notice, and turns each
 * notice's raw timestamp into a short display string. DataBean.getNoticeTime passes a non-blank
 * stored time through getTimeText to the shared static formatTime. formatTime parses a
 * yyyyMMddHHmmss string and compares it with the current date: another year shows as yyyy-MM-dd,
 * today as HH:mm, and any other day this year as MM-dd. getTotalCount and getNoticeTime return a
 * placeholder instead of null; the other getters return fields unchanged.
 */
package com.prideren.leparent.http;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageBean {

    private String totalCount;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Writes "0" into the field when it is null, so callers never see null and later reads return
     * the same default.
     */
    public String getTotalCount() {
        if (totalCount == null)
            totalCount = "0";
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * One notice entry; isRead and readTime are typed Object, so their concrete type depends on
     * what is assigned.
     */
    public static class DataBean {

        private String noticeCode;
        private Object isRead;
        private int noticeTypeId;
        private Object readTime;
        private String title;


        private String noticeTime;
        private String noticeId;
        private String content;


        /**
         * Sets only title and noticeTime; the other fields stay null, and noticeTypeId stays 0.
         */
        public DataBean(String title, String noticeTime) {
            this.title = title;
            this.noticeTime = noticeTime;
        }

        public String getNoticeCode() {
            return noticeCode;
        }

        public void setNoticeCode(String noticeCode) {
            this.noticeCode = noticeCode;
        }

        public Object getIsRead() {
            return isRead;
        }

        public void setIsRead(Object isRead) {
            this.isRead = isRead;
        }

        public int getNoticeTypeId() {
            return noticeTypeId;
        }

        public void setNoticeTypeId(int noticeTypeId) {
            this.noticeTypeId = noticeTypeId;
        }

        public Object getReadTime() {
            return readTime;
        }

        public void setReadTime(Object readTime) {
            this.readTime = readTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the formatted time rather than the stored raw string; null, empty or
         * whitespace-only input yields "-".
         */
        public String getNoticeTime() {
            if (noticeTime != null && !StringUtils.isTrimEmpty(noticeTime)) {
                return getTimeText(noticeTime);
            }
            return "-";
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @SuppressLint("SimpleDateFormat")
        private String getTimeText(String time) {
            return MessageBean.formatTime(time);
        }
    }

    /**
     * Example: if the input's year is the current year and its month and day match today, only
     * hour and minute are shown; the same year on a different day gives month-day.
     */
    public static String formatTime(String time) {
        // Stays empty when parsing throws ParseException, so malformed input formats as "".
        String result = "";
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = dateFormat.parse(time);

            // Both the current time and the parsed time use the device's default time zone, so
            // "today" is judged locally.
            Calendar nowDate = Calendar.getInstance();
            nowDate.setTime(new Date());// 当前日期
            int nowYear = nowDate.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence +1; both sides add it, so the comparison stays
            // consistent.
            int nowMonth = nowDate.get(Calendar.MONTH) + 1;
            int nowDay = nowDate.get(Calendar.DAY_OF_MONTH);

            Calendar timeDate = Calendar.getInstance();
            timeDate.setTime(date);
            int year = timeDate.get(Calendar.YEAR);
            int month = timeDate.get(Calendar.MONTH) + 1;
            int day = timeDate.get(Calendar.DAY_OF_MONTH);

            //不是同一年
            if (nowYear != year) {
                result = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else {
                //同一年
                //同一天
                if (nowMonth == month && nowDay == day) {
                    result = new SimpleDateFormat("HH:mm").format(date);
                    //同一年，不同天
                } else {
                    result = new SimpleDateFormat("MM-dd").format(date);
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
