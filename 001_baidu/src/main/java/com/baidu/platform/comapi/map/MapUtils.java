package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.tools.JNITools;

/**
 * Coordinate helpers of the map.
 */
public class MapUtils {

    /**
     * A map (Mercator) point to longitude and latitude in degrees, converted by the map engine;
     * null when the engine gives no answer.
     */
    public static GeoPoint mc2ll(GeoPoint mc) {
        Bundle ll = JNITools.MC2LL((int) mc.getLongitude(), (int) mc.getLatitude());
        if (ll == null) {
            return null;
        }
        return new GeoPoint(ll.getDouble("LLy"), ll.getDouble("LLx"));
    }
}
