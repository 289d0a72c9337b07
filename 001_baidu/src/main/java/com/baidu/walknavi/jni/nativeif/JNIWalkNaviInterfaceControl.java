/*
 * Native bindings for panorama route queries and the route data buffer, returning bytes or filling
 * a Bundle; the private constructor stops other classes from creating instances.
 */
package com.baidu.walknavi.jni.nativeif;

import android.os.Bundle;

public class JNIWalkNaviInterfaceControl {

    public static final boolean DEBUG = false;
    static final String TAG = JNIWalkNaviInterfaceControl.class.getSimpleName();

    private JNIWalkNaviInterfaceControl() {
    }

    public native boolean GetRouteInfoItemPano(int handle, Bundle bundle);

    public native boolean GetCurPanoramaRoute(int nHandle, int nStartDeg,
            int nEndDeg, int nFov, int nUseCache, Bundle outBundle);

    public native byte[] GetRouteDataBuffer(int nHandle);

    private static native int Create();

    private static native int Release(int nHandle);
}
