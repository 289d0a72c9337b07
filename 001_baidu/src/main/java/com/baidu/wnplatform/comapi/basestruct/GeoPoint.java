package com.baidu.wnplatform.comapi.basestruct;

/**
 * A point of car and walk navigation in degrees scaled by 1E5 (the SDK's "E6"). (0, 0) stands
 * for no position.
 */
public class GeoPoint {
    private int mLongitudeE6;
    private int mLatitudeE6;

    public GeoPoint() {
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        mLatitudeE6 = latitudeE6;
    }

    public boolean isValid() {
        return mLongitudeE6 != 0 || mLatitudeE6 != 0;
    }
}
