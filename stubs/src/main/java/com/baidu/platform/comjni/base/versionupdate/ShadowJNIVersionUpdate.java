// Stand-in for the native side of JNIVersionUpdate (engine boundary): the version updater can be
// created, and never finds a new version: a check answers at once, as the engine's message 2006
// (arg1 501) with a new-version size of 0. The other natives keep Robolectric's default.
package com.baidu.platform.comjni.base.versionupdate;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIVersionUpdate.class, isInAndroidSdk = false)
public class ShadowJNIVersionUpdate {

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean NewVersionCheck(int id) {
        MessageProxy.dispatchMessage(2006, 501, 0, 0);
        return true;
    }
}
