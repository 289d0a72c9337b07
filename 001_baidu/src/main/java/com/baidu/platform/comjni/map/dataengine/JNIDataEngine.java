package com.baidu.platform.comjni.map.dataengine;

import android.os.Bundle;

/**
 * Every method after Create takes the handle it returned. The Bundle arguments are handed to
 * native code as given.
 */
public class JNIDataEngine {
    // Creat Engine
    public native int Create();

    // Destory Engine
    public native int Release(int engineHandle);

    // request hot city list
    public native boolean GetHotMapCityInfo(int engineHandle, Bundle data);

    // Get street city info
    public native boolean GetStreetCityInfo(int engineHandle, Bundle data);

    // Street Param
    public native String GetCurrentStreetInfo(int engineHandle,
            Bundle paramsData);

    // Switch by semantic
    public native boolean StreetSwitchToID(int engineHandle, String semantic,
            int zoom);

    // Switch by geo info
    public native boolean StreetSwitchToIDFromReGeo(int engineHandle,
            String strRegeo, String name, long geoX, long geoY);

    // Switch by uid
    public native boolean StreetSwitchByUID(int engineHandle, String streetID,
            String search_type);

    // Get street engine info
    public native String GetCurrentStreetId(int engineHandle);

    // Request thumbImage request
    public native boolean QueryThumbImage(int engineHandle, String poiUID);

    // Cancel thumb image request
    public native void CancelThumbImageRequest(int engineHandle);

    // Set Street POI UID
    public native void SetStreetPOIUID(int engineHandle, String uid);
}
