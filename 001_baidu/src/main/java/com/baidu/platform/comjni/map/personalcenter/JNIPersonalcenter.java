/*
 * Instance native methods: the three Req methods take a Bundle and return a boolean, and
 * GetPersonalResult returns a String for a given rsttype.
 */
package com.baidu.platform.comjni.map.personalcenter;

import android.os.Bundle;

public class JNIPersonalcenter {

    public native int Create();

    public native boolean CancelCommonPlaceRequest(int engineHandle);

    public native String GetPersonalResult(int engineHandle, int rsttype);

    public native boolean ReqCommonPlace(int engineHandle, Bundle param);

    public native boolean ReqThemeMapDetails(int engineHandle, Bundle param);

    public native boolean ReqThemeMapHotList(int engineHandle, Bundle param);
}
