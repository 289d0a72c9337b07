package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.nplatform.comjni.tools.JNITools;

/**
 * Coordinate conversion between longitude/latitude and map (Mercator) coordinates, done by the
 * map engine.
 */
public class CoordinateTransformUtil {

    /**
     * Longitude and latitude in degrees; the result holds "MCx" and "MCy".
     */
    public static Bundle LL2MC(double lon, double lat) {
        return JNITools.LL2MC(lon, lat);
    }

    /**
     * Map coordinates to degrees scaled by 1E5 ("E6" in this SDK), under "LLx" and "LLy".
     */
    public static Bundle MC2LLE6(int x, int y) {
        Bundle result = new Bundle();
        Bundle ll = JNITools.MC2LL(x, y);
        if (ll != null) {
            result.putInt("LLx", (int) (ll.getDouble("LLx") * 1E5));
            result.putInt("LLy", (int) (ll.getDouble("LLy") * 1E5));
        }
        return result;
    }
}
