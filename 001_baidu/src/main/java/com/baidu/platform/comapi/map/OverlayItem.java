package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A marker of an itemized overlay: a map point and the drawable shown there (the overlay's
 * default marker when null).
 */
public class OverlayItem {
    private GeoPoint mPoint;
    private Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setGeoPoint(GeoPoint point) {
        mPoint = point;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }
}
