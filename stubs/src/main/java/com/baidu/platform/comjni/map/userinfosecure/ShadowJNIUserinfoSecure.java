// Stand-in for the native side of JNIUserinfoSecure (engine boundary): the session client can be
// created and set up; its upload to the app's server never goes out (UploadUserInfo keeps
// Robolectric's default, false).
package com.baidu.platform.comjni.map.userinfosecure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIUserinfoSecure.class, isInAndroidSdk = false)
public class ShadowJNIUserinfoSecure {

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean Init(int handle) {
        return true;
    }
}
