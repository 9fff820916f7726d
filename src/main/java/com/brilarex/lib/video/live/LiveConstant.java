/*
 * Collects shared constants for the video library: brand codes accepted by
 * LiveConfig.Builder.liveType, server host, port and account strings, pieces for building stream
 * addresses, key names, and status code strings. Only the screenshot directory is computed; it is
 * resolved from external storage when the class is first loaded.
 */
package com.brilarex.lib.video.live;

import android.os.Environment;

public class LiveConstant {
    /**
     * BRAND_HI is the default brand in LiveConfig.Builder.
     */
    public final static String BRAND_HI = "hk";
    public final static String BRAND_HI87 = "hk87";
    public final static String BRAND_DA = "dh";
    public final static String BRAND_BENAN = "ba";
    public static final int PLAYERSDK_EXCEPTION_MARK = 40961;


    public static final String HIK_UNITE_COM_IP = "203.0.113.1";
    public static final String HIK_UNITE_COM_PORT = "7554";
    public static final String HIK_UNITE_COM_PORT2 = "7660";
    public static final String HIK_ENTERPRISE_ID = "YOUR_ENTERPRISE_ID";
    public static final String VEDIO_HTTP_ADDRESS_IP = "rtsp://203.0.113.2:7554/";
    public static final String VEDIO_HTTP_ADDRESS_Adpter = "stream-adapter.example";
    public static final String VEDIO_HTTP_ADDRESS_OTHERS = "livestream?";
    /**
     * Alias of VEDIO_HTTP_ADDRESS_OTHERS, so both yield the same path fragment.
     */
    public static final String VEDIO_HTTP_ADDRESS_LIVESTREAM = VEDIO_HTTP_ADDRESS_OTHERS;
    /**
     * Ends with '=' so a value can be appended directly, for example livestream?deviceid=42 when
     * joined after the fragment above.
     */
    public static final String VEDIO_HTTP_ADDRESS_DEVICE_ID = "deviceid=";
    public static final String VEDIO_TIME_DEFAULT = "30";
    public static final String PASS_WORD = "YOUR_PASSWORD";
    public static final String USR_NAME = "root";
    public static final String LOCAL_SCREEN_SHORTS = "ScreenShot_";
    /**
     * Evaluated once at class load from the external storage path and ends in a slash; later
     * storage changes are not reflected.
     */
    public static final String SCREEN_SHOTS_LOCATION =
            Environment.getExternalStorageDirectory().getPath() + "/ytbus/photo/";
    public static final int SAVE_FLAG = 1;
    public static final String RTSP_URL = "rtsp_url";
    public static final String ZHAN_TING_BUS = "豫A00000";
    public static final String PLAY_URL_BEAN = "play_url_bean";
    public static final String ROAD_CONDITION = "1";
    public static final String BUS_DRIVER = "3";
    public static final String CAR_DOOR = "2";
    /**
     * Online and offline codes differ by kind: camera and channel use "0" for online, while
     * vehicle and G3 use "1" for online, so compare against the matching pair.
     */
    public static final String CAMERA_ONLINE = "0";
    public static final String CAMERA_OFFLINE = "1";
    public static final String CHANNEL_ONLINE = "0";
    public static final String CHANNEL_OFFLINE = "1";
    public static final String VEHICLE_ONLINE = "1";
    public static final String VEHICLE_OFFLINE = "0";
    public static final String VIN = "vin";
    public static final String VEHICLE_NUM = "vehicleNum";
    public static final String G3_OFFLINE = "0";
    public static final int SENDING_INTERVAL = 2000;
    public static final String WHOLE_BUS = "0";
    public static final String G3_ONLINE = "1";
    public static final int SEARCH_FLAG = 1;
    public static final int UNIT_CONVERT = 7;
    public static final int SURFACEVIEW_SHOW = 0;

}
