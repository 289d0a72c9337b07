// Stand-in for the native side of JNILocation (engine boundary): a handle that can be created, and
// coordinate conversion of longitude and latitude in degrees (bd09ll, gcj02, wgs84) to map units
// ("x", "y", double), as the other coordinate stand-ins do it (plain spherical Mercator: the
// engine's own projection and datum shifts aren't known).
package com.baidu.platform.comjni.base.location;

import android.os.Bundle;

import com.baidu.nplatform.comjni.tools.ShadowJNITools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNILocation.class, isInAndroidSdk = false)
public class ShadowJNILocation {

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean CoordinateEncryptEx(int id, float x, float y, Bundle kvExtData, String type) {
        Bundle mc = ShadowJNITools.LL2MC(x, y);
        kvExtData.putDouble("x", mc.getInt("MCx"));
        kvExtData.putDouble("y", mc.getInt("MCy"));
        return true;
    }
}
