package com.baidu.navisdk.model.datastruct;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

/**
 * The area of a space search, handed to the search engine as it is: a centre and a radius in
 * metres.
 */
public class SearchCircle {

    public GeoPoint mCenter;
    public int mRadius;

    public SearchCircle() {
    }

    public SearchCircle(GeoPoint center, int radius) {
        mCenter = center;
        mRadius = radius;
    }
}
