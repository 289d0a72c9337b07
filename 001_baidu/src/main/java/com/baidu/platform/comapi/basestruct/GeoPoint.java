package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 地理点：纬度在前，经度在后（与 Point 的 y、x 对应）
 */
public class GeoPoint implements Serializable {

    private double mLatitude;
    private double mLongitude;

    public GeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public int getLatitudeE6() {
        return (int) mLatitude;
    }

    public int getLongitudeE6() {
        return (int) mLongitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        return mLatitude == p.mLatitude && mLongitude == p.mLongitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(mLatitude).hashCode() * 31 + Double.valueOf(mLongitude).hashCode();
    }

    @Override
    public String toString() {
        return "GeoPoint(" + mLatitude + ", " + mLongitude + ")";
    }
}
