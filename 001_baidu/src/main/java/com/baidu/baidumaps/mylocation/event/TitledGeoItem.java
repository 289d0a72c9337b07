/*
 * Pairs a title with a GeoPoint and exposes the coordinates as ints.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TitledGeoItem {

    private String title;
    private GeoPoint point;

    public TitledGeoItem(String title, GeoPoint point) {
        this.title = title;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Casting to int drops any fractional part of the coordinate.
     */
    public int getLatitude() {
        return (int) point.getLatitude();
    }

    public int getLongitude() {
        return (int) point.getLongitude();
    }

}
