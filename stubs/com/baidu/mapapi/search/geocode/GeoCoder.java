/*
 * A small working replacement for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode),
 * written for this app from its callers. A reverse geocode names the city nearest to the point,
 * from a table of Chinese cities (the provincial capitals and some large cities) with their
 * provinces and administrative division codes; a point farther than 1200 km from all of them
 * (outside China) is not placed. The answer comes on the main thread, as the SDK's does.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    private static final double MAX_DISTANCE_KM = 1200;
    private static final double EARTH_RADIUS_KM = 6371;

    /** Province, city, adcode, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"北京市", "北京市", 110100, 39.9042, 116.4074},
            {"天津市", "天津市", 120100, 39.0842, 117.2010},
            {"河北省", "石家庄市", 130100, 38.0428, 114.5149},
            {"山西省", "太原市", 140100, 37.8706, 112.5489},
            {"内蒙古自治区", "呼和浩特市", 150100, 40.8424, 111.7492},
            {"辽宁省", "沈阳市", 210100, 41.8057, 123.4315},
            {"辽宁省", "大连市", 210200, 38.9140, 121.6147},
            {"吉林省", "长春市", 220100, 43.8171, 125.3235},
            {"黑龙江省", "哈尔滨市", 230100, 45.8038, 126.5350},
            {"上海市", "上海市", 310100, 31.2304, 121.4737},
            {"江苏省", "南京市", 320100, 32.0603, 118.7969},
            {"江苏省", "苏州市", 320500, 31.2989, 120.5853},
            {"浙江省", "杭州市", 330100, 30.2741, 120.1551},
            {"浙江省", "宁波市", 330200, 29.8683, 121.5440},
            {"安徽省", "合肥市", 340100, 31.8206, 117.2272},
            {"福建省", "福州市", 350100, 26.0745, 119.2965},
            {"福建省", "厦门市", 350200, 24.4798, 118.0894},
            {"江西省", "南昌市", 360100, 28.6820, 115.8579},
            {"山东省", "济南市", 370100, 36.6512, 117.1201},
            {"山东省", "青岛市", 370200, 36.0671, 120.3826},
            {"河南省", "郑州市", 410100, 34.7466, 113.6254},
            {"河南省", "洛阳市", 410300, 34.6197, 112.4540},
            {"湖北省", "武汉市", 420100, 30.5928, 114.3055},
            {"湖南省", "长沙市", 430100, 28.2282, 112.9388},
            {"广东省", "广州市", 440100, 23.1291, 113.2644},
            {"广东省", "深圳市", 440300, 22.5431, 114.0579},
            {"广西壮族自治区", "南宁市", 450100, 22.8170, 108.3665},
            {"海南省", "海口市", 460100, 20.0440, 110.1999},
            {"重庆市", "重庆市", 500100, 29.5630, 106.5516},
            {"四川省", "成都市", 510100, 30.5728, 104.0668},
            {"贵州省", "贵阳市", 520100, 26.6470, 106.6302},
            {"云南省", "昆明市", 530100, 25.0389, 102.7183},
            {"西藏自治区", "拉萨市", 540100, 29.6500, 91.1409},
            {"陕西省", "西安市", 610100, 34.3416, 108.9398},
            {"甘肃省", "兰州市", 620100, 36.0611, 103.8343},
            {"青海省", "西宁市", 630100, 36.6171, 101.7782},
            {"宁夏回族自治区", "银川市", 640100, 38.4872, 106.2309},
            {"新疆维吾尔自治区", "乌鲁木齐市", 650100, 43.8256, 87.6168},
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** False when there is no point to name; otherwise the listener hears the answer. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option == null ? null : option.getLocation();
        if (point == null) {
            return false;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, nearestCity(point));
        main.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Stops answering. */
    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult.AddressComponent nearestCity(LatLng point) {
        Object[] nearest = null;
        double nearestKm = MAX_DISTANCE_KM;
        for (Object[] city : CITIES) {
            double km = distanceKm(point.latitude, point.longitude, (Double) city[3], (Double) city[4]);
            if (km <= nearestKm) {
                nearest = city;
                nearestKm = km;
            }
        }
        return nearest == null ? null
                : new ReverseGeoCodeResult.AddressComponent((String) nearest[0], (String) nearest[1], (Integer) nearest[2]);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
