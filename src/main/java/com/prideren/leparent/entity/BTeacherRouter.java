/*
 * Trip data for a teacher's route view, with a copy constructor that keeps empty-string defaults
 * where the source is null, and a classifier that maps the trip state and the time to its start
 * onto a display type. getRouterType formats the current time, measures whole minutes against
 * startTime through getIntervalTime, then picks a type from tripExecuteState and that span.
 */
package com.prideren.leparent.entity;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.prideren.base.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BTeacherRouter {
//    "tripName":"111111",//线路名称
//            "studentNumber":"15",//学生数
//            "stopStationId":"22222",//终点站id
//            "tripId":"222",//班次id
//            "startStationId":"11111",//起始站id
//            "vehicleId":"222",//车辆id
//            "startTime":"06:24",//线路起始时间
//            "tripExecuteState":"0",//线路执行状态
//            "vehicleLn":"云M11111",//车牌号
//            "stopTime":"08:28",//线路截止时间
//            "startStationName":"X经济大学东门",//起点站名称
//            "stopStationName":"人民医院"//终点站名称}
//            tripExecuteState 线路执行状态		R	0 未执行 1 正在执行 2 结束执行

    public String tripId = "";//班次id
    /**
     * These fields start as empty strings, so the copy constructor can fall back to them and
     * getRouterType can call equals on tripExecuteState while it still holds its default.
     */
    public String startTime = "";//线路起始时间
    public String stopTime = "";//线路截止时间
    public String vehicleLn = "";//车牌号
    public String startStationName = "";//起点站名称
    public String stopStationName = "";//终点站名称
    public String tripExecuteState = "";//线路执行状态 0 未执行 1 正在执行 2 结束执行

    public String studentNumber;//学生数

    public String vehicleId;//车辆id
    public String startStationId;//起始站id
    public String stopStationId;//终点站id
    public String tripName;//线路名称

    /**
     * Copies only eight fields; vehicleId, both station ids and tripName stay null. A null source
     * field keeps this object's default, so a null tripId becomes an empty string while a null
     * studentNumber stays null.
     */
    public BTeacherRouter(BTeacherRouter other) {
        this.tripId = (other.tripId == null ? this.tripId : other.tripId);
        this.startTime = (other.startTime == null ? this.startTime : other.startTime);
        this.stopTime = (other.stopTime == null ? this.stopTime : other.stopTime);
        this.startStationName = (other.startStationName == null ? this.startStationName : other.startStationName);
        this.stopStationName = (other.stopStationName == null ? this.stopStationName : other.stopStationName);
        this.studentNumber = (other.studentNumber == null ? this.studentNumber : other.studentNumber);
        this.tripExecuteState = (other.tripExecuteState == null ? this.tripExecuteState : other.tripExecuteState);
        this.vehicleLn = (other.vehicleLn == null ? this.vehicleLn : other.vehicleLn);
    }

    /**
     * Returns 1, 2 or 3 for a trip not yet run depending on the minutes computed, -1 when that
     * span is zero or less, 3 for a running trip and 4 for any other state.
     */
    public int getRouterType() {
        int type = -1;

        // One pattern both formats now and parses startTime, so both ends of the span share one
        // layout.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        String currentTime = TimeUtils.date2String(new Date(), format);

        // The span comes back as a long in whole minutes and is cast to int here.
        int nextTime = (int) getIntervalTime(this.startTime, currentTime, TimeConstants.MIN, format);
        if (this.tripExecuteState.equals("0")) {
            // Worked example: 90 minutes gives 1, 45 gives 2, 30 gives 3 because the middle band
            // starts above 30, and 0 falls through to -1.
            if (nextTime > 60) {
                type = 1;
            } else if ((nextTime > 30) && (nextTime <= 60)) {
                type = 2;
            } else if ((nextTime > 0) && (nextTime <= 30)) {
                type = 3;
            } else {
                type = -1;
            }
        } else if (this.tripExecuteState.equals("1")) {
            type = 3;
        } else {
            // Any state other than "0" or "1", including the empty default, lands here.
            type = 4;
        }

        return type;
    }

    /**
     * The span between two times in the given format, divided by unit in milliseconds. With
     * TimeConstants.MIN the result is in whole minutes.
     */
    public static long getIntervalTime(String time1, String time2, int unit, SimpleDateFormat format) {
        // Both strings are parsed with the same format before the span is taken, and time1 and
        // time2 are passed on in that order.
        long date1 = TimeUtil.string2Milliseconds(time1, format);

        long date2 = TimeUtil.string2Milliseconds(time2, format);

        return TimeUtils.getTimeSpan(date1, date2, unit);
    }
}
