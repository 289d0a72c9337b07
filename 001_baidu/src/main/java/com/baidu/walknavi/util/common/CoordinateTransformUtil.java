package com.baidu.walknavi.util.common;

import android.os.Bundle;

import com.baidu.platform.comjni.tools.JNITools;

/**
 * Coordinates of walk navigation on the map, converted by the map engine.
 */
public class CoordinateTransformUtil {

    /**
     * Longitude and latitude in degrees to map (Mercator) units, under "MCx" and "MCy".
     */
    public static Bundle LL2MC(double lon, double lat) {
        return JNITools.LL2MC(lon, lat);
    }
}
