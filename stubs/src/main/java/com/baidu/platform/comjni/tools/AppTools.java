package com.baidu.platform.comjni.tools;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

/**
 * Stands in for the engine's coordinate tools (engine boundary): distances are straight-line
 * distances between map points, geo strings are read as PBConvertUtil reads them, and coordinate
 * conversion hands on to JNITools.MC2LL and answers its longitude and latitude as "x" and "y".
 */
public class AppTools {

    public static double getDistanceByMc(Point start, Point end) {
        if (start == null || end == null) {
            return 0;
        }
        return Math.hypot(end.x - start.x, end.y - start.y);
    }

    public static Point getGeoPointFromString(String geo) {
        return PBConvertUtil.decryptPoint(geo);
    }

    public static Bundle CoordinateConvert(Point point) {
        Bundle ll = JNITools.MC2LL(point.x, point.y);
        Bundle bundle = new Bundle();
        if (ll != null) {
            bundle.putDouble("x", ll.getDouble("LLx"));
            bundle.putDouble("y", ll.getDouble("LLy"));
        }
        return bundle;
    }
}
