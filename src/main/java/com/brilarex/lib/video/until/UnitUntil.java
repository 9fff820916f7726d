/*
 * Formats durations and byte counts for display. getCountTimeByLong takes milliseconds and always
 * prints an hour part. formatLiveTime takes seconds and drops the hour part when it is zero; both
 * pad each part to two digits. unitConvert scales bytes by powers of 1000 with truncating
 * division.
 */
package com.brilarex.lib.video.until;

/**
 * description：单位转换工具类
 */
public class UnitUntil {

    /**
     * 将long类型的毫秒转为时间计数
     * @param countTime
     * @return
     */
    public static String getCountTimeByLong(long countTime) {

        // Milliseconds are truncated to whole seconds, e.g. 3,725,000 ms is 3725 s, which gives 1
        // h and leaves 125 s, then 2 min and 5 s: "01:02:05".
        int totalTime = (int) (countTime / 1000);//秒
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        // A negative input skips all three steps and leaves every part 0, giving "00:00:00".
        if (0 <= totalTime) {
            second = totalTime;
        }

        StringBuilder sb = new StringBuilder();

        // Each part below 10 gets a leading zero; hours of 100 or more print in full.
        if (hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }

        if (minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }

        if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }

        return sb.toString();
    }

    /**
     * 单位转换工具
     * @param unit
     * @return
     */
    public static String unitConvert(long unit) {

        // Integer division truncates at each step, e.g. 1,536,000 gives "1 MB" and 999 gives "999
        // B"; negative values fall into the first branch.
        if (unit / 1000 < 1) {
            return unit + " B";
        } else if (unit / 1000 >= 1 && unit / 1000000 < 1) {
            unit = unit / 1000;
            return unit + " KB";
        } else {
            unit = unit / 1000000;
            return unit + " MB";
        }

    }

    /**
     * Pads 0 through 9 with a leading zero; negatives and values above 9 are returned unchanged.
     */
    private static String balanceNumber(int value) {
        if (value>=0&&value<10)
            return "0"+Integer.toString(value);
        else
            return ""+Integer.toString(value);
    }

    /**
     * 将int类型的秒数转为时间计数
     * @param time
     * @return
     */
    public static String formatLiveTime(int time){
        String result = "";
        // A negative time returns the empty string.
        if(time>=0){
            int second = time%60;
            int minute = time/60;
            // E.g. 3725 s gives second 5, minute 62 and hour 1, shown as "01:02:05"; 125 s has
            // hour 0 and gives "02:05".
            int hour = minute/60;
            if(hour>0){
                result =balanceNumber(hour)+":"+balanceNumber(minute%60)+":"+balanceNumber(second);
            }else{
                result =balanceNumber(minute)+":"+balanceNumber(second);
            }
        }
        return result;
    }



}
