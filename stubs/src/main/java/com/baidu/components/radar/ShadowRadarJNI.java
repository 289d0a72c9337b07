// Stand-in for the native side of RadarJNI (engine boundary): longitude and latitude in degrees to
// map units, as the other coordinate stand-ins do it (plain spherical Mercator: the engine's own
// projection isn't known).
package com.baidu.components.radar;

import android.os.Bundle;

import com.baidu.nplatform.comjni.tools.ShadowJNITools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RadarJNI.class, isInAndroidSdk = false)
public class ShadowRadarJNI {

    @Implementation
    protected static double[] coorEncrypt(double longitude, double latitude, int coorType) {
        Bundle mc = ShadowJNITools.LL2MC(longitude, latitude);
        return new double[] {mc.getInt("MCx"), mc.getInt("MCy")};
    }
}
