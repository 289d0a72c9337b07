package com.baidu.navisdk.model.datastruct;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

/**
 * One point of a route plan (start, via or destination): where it is and what it is called.
 * Coordinates are degrees scaled by 1E5.
 */
public class RoutePlanNode {

    public GeoPoint mGeoPoint;
    public int mFrom;
    public String mName;
    public String mDescription;
    public String mUID;

    public RoutePlanNode() {
        mGeoPoint = new GeoPoint();
    }

    public RoutePlanNode(int latitudeE6, int longitudeE6, int from, String name, String description, String uid) {
        this(new GeoPoint(longitudeE6, latitudeE6), from, name, description, uid);
    }

    public RoutePlanNode(GeoPoint geoPoint, int from, String name, String description, String uid) {
        mGeoPoint = geoPoint;
        mFrom = from;
        mName = name;
        mDescription = description;
        mUID = uid;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        mGeoPoint = geoPoint;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setUID(String uid) {
        mUID = uid;
    }

    public int getLatitudeE6() {
        return mGeoPoint.getLatitudeE6();
    }

    public int getLongitudeE6() {
        return mGeoPoint.getLongitudeE6();
    }
}
