// Stand-in for the native side of JNIVersionUpdate (engine boundary): the version updater can be
// created, and never finds a new version (the other natives keep Robolectric's default).
package com.baidu.platform.comjni.base.versionupdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIVersionUpdate.class, isInAndroidSdk = false)
public class ShadowJNIVersionUpdate {

    @Implementation
    protected int Create() {
        return 1;
    }
}
