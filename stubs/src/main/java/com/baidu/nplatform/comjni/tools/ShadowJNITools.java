// Stands in for the navigation engine's coordinate tools (native side of JNITools): longitude and
// latitude in degrees to map units ("MCx", "MCy", int) and back ("LLx", "LLy", double). The
// engine's own projection isn't known; this is plain spherical Mercator in metres (WGS 84 radius).
// The other tools keep Robolectric's default.
package com.baidu.nplatform.comjni.tools;

import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNITools.class, isInAndroidSdk = false)
public class ShadowJNITools {
    private static final double R = 6378137;

    @Implementation
    public static Bundle LL2MC(double lx, double ly) {
        Bundle b = new Bundle();
        b.putInt("MCx", (int) Math.round(Math.toRadians(lx) * R));
        b.putInt("MCy", (int) Math.round(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(ly) / 2)) * R));
        return b;
    }

    @Implementation
    public static Bundle MC2LL(int mx, int my) {
        Bundle b = new Bundle();
        b.putDouble("LLx", Math.toDegrees(mx / R));
        b.putDouble("LLy", Math.toDegrees(2 * Math.atan(Math.exp(my / R)) - Math.PI / 2));
        return b;
    }
}
