package com.prideren.leparent.utils.map;

/**
 * 地图标记的数据: a point on the map with its title, its kind (tag), the rotation of its icon and
 * the object it stands for.
 */
public class MarkerWrapper<T> {

    private final double latitude;
    private final double longitude;
    private String title;
    private T oriData;
    private int tag;
    private float rotate;

    public MarkerWrapper(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T getOriData() {
        return oriData;
    }

    public void setOriData(T oriData) {
        this.oriData = oriData;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Degrees the icon is turned (a vehicle's heading).
     */
    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
