package com.baidu.walknavi.model.datastruct;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

/**
 * A point of a walk route request: its position (degrees x 1E5), where it came from, its name and
 * description.
 */
public class RoutePlanNode {
    public GeoPoint mGeoPoint;
    public int mFrom;
    public String mName;
    public String mDescription;

    public RoutePlanNode(GeoPoint geoPoint, int from, String name, String description) {
        mGeoPoint = geoPoint;
        mFrom = from;
        mName = name;
        mDescription = description;
    }

    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    public int getLongitudeE6() {
        return mGeoPoint.getLongitudeE6();
    }

    public int getLatitudeE6() {
        return mGeoPoint.getLatitudeE6();
    }

    /**
     * Whether the node has a position.
     */
    public boolean isNodeSettedData() {
        return mGeoPoint != null && mGeoPoint.isValid();
    }
}
