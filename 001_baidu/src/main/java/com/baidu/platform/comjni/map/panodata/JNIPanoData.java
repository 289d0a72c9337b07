/*
 * Package-private, so only classes in this package can call it. All methods are static, so the
 * empty constructor is never needed to make a call. Create returns an int, the rest take an int
 * engineHandle, and SetRoute passes a raw byte array.
 */
package com.baidu.platform.comjni.map.panodata;

import android.os.Bundle;

class JNIPanoData {
    public JNIPanoData() {
    }

    // Create JNI
    public static native int Create();

    // get PanoIDData
    public static native boolean GetPanoIDData(int engineHandle, int type,
            Bundle data);

    // get PanoRouteData
    public static native boolean GetPanoRouteData(int engineHandle,
            int searchtype, int data, int tactics, Bundle data1);

    // get SetRoute Data
    public static native boolean SetRoute(int engineHandle, byte[] data);

}
