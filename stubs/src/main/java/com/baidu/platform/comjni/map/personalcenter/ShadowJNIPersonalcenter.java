// Stand-in for the native side of JNIPersonalcenter (engine boundary): the engine is created, so
// the user centre opens; it holds no common places or theme maps, and the other natives keep
// Robolectric's default (no request is sent, no result).
package com.baidu.platform.comjni.map.personalcenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIPersonalcenter.class, isInAndroidSdk = false)
public class ShadowJNIPersonalcenter {

    @Implementation
    protected int Create() {
        return 1;
    }
}
