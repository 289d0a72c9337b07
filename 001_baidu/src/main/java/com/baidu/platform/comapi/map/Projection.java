package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Converts between screen pixels of a map view and map points (Mercator units; a GeoPoint holds y
 * as its latitude and x as its longitude).
 */
public interface Projection {
    GeoPoint fromPixels(int x, int y);

    /**
     * Writes the screen position of the point into out (a new Point when out is null) and returns
     * it.
     */
    Point toPixels(GeoPoint geoPoint, Point out);
}
