// Stand-in for the native side of JNICloudControl (engine boundary): the cloud switches are kept
// in memory, each command's JSON text (strExtendParam) under its name (strCloudID). Nothing is
// fetched from the cloud; the other natives keep Robolectric's default.
package com.baidu.platform.comjni.map.cloudcontrol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(value = JNICloudControl.class, isInAndroidSdk = false)
public class ShadowJNICloudControl {

    private static final Map<String, String> VALUES = new HashMap<String, String>();

    @Implementation
    protected static int Init(String strAKCode) {
        VALUES.clear();
        return 1;
    }

    @Implementation
    protected static boolean Add(int engineHandle, String strExtendParam, String strCloudID) {
        VALUES.put(strCloudID, strExtendParam);
        return true;
    }

    @Implementation
    protected static boolean Remove(int engineHandle, String strCloudID) {
        return VALUES.remove(strCloudID) != null;
    }

    @Implementation
    protected static String GetValue(int engineHandle, String strCloudID) {
        return VALUES.get(strCloudID);
    }

    @Implementation
    protected static boolean IsExist(int engineHandle, String strCloudID) {
        return VALUES.containsKey(strCloudID);
    }
}
