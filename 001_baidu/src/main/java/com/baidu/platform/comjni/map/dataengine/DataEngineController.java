package com.baidu.platform.comjni.map.dataengine;

import android.os.Bundle;

/**
 * Wraps one JNIDataEngine handle. The handle is 0 until create runs, and no method here checks it,
 * so calls made before create reach native code with 0.
 */
public class DataEngineController {

    private int handle = 0;
    private JNIDataEngine engine = null;

    public DataEngineController() {
        engine = new JNIDataEngine();
    }

    /**
     * create object
     */
    public int create() {
        handle = engine.Create();
        return handle;
    }

    /**
     * remove object
     */
    public int release() {
        // The handle field keeps its value after release, so later calls still pass the same
        // number.
        return engine.Release(handle);
    }

    /**
     * get Hot list
     *
     * @param bundle
     * @return
     */
    public boolean getHotMapCityInfo(Bundle bundle) {
        return engine.GetHotMapCityInfo(handle, bundle);
    }

    /**
     * get Street list
     *
     * @param bundle
     * @return
     */
    public boolean getStreetCityInfo(Bundle bundle) {
        return engine.GetStreetCityInfo(handle, bundle);
    }

    /**
     * get Street info
     *
     * @param bundle
     * @return
     */
    public String getCurrentStreetInfo(Bundle bundle) {
        return engine.GetCurrentStreetInfo(handle, bundle);
    }

    /**
     * Switch by ID
     *
     * @param streetPoiUid
     * @param searchType
     * @return
     */
    public boolean switchToId(String streetPoiUid, int searchType) {
        // searchType is passed as the native zoom argument.
        return engine.StreetSwitchToID(handle, streetPoiUid, searchType);
    }

    /**
     * Switch by geo info
     *
     * @param cityCode
     * @param cityName
     * @param geoX
     * @param geoY
     * @return
     */
    public boolean switchToIdFromReGeo(String cityCode, String cityName,
            long geoX, long geoY) {
        // cityCode and cityName map to the native strRegeo and name parameters, in that order.
        // geoX and geoY stay long.
        return engine.StreetSwitchToIDFromReGeo(handle, cityCode, cityName,
                geoX, geoY);
    }

    /**
     * Switch by UID
     *
     * @param streetId
     * @param searchType
     * @return
     */
    public boolean switchByUid(String streetId, String searchType) {
        return engine.StreetSwitchByUID(handle, streetId, searchType);
    }

    /**
     * Get Street ID
     */
    public String getCurrentStreetId() {
        return engine.GetCurrentStreetId(handle);
    }

    /**
     * request image
     *
     * @param poiUid
     * @return
     */
    public boolean queryThumbImage(String poiUid) {
        return engine.QueryThumbImage(handle, poiUid);
    }

    /** cancel image request */
    public void cancelThumbImageRequest() {
        // Uses the same handle as queryThumbImage.
        engine.CancelThumbImageRequest(handle);
    }

    /**
     * set street POI UID
     *
     * @param strPoiUid
     */
    public void setStreetPoiUid(String strPoiUid) {
        engine.SetStreetPOIUID(handle, strPoiUid);
    }
}
