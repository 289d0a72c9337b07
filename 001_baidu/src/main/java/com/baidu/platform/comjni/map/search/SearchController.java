/*
 * Wraps one JNISearch instance and one int handle. create() stores the value JNISearch.Create
 * returns, and each other method forwards that handle with its own arguments unchanged to the
 * matching JNISearch method. It returns the native result as is, with no checks or conversion in
 * Java. Calls made before create() pass handle 0. The search methods return only a boolean, and
 * getSearchResult returns a String for a given nrsttype.
 */
package com.baidu.platform.comjni.map.search;

import android.os.Bundle;

/**
 * Compilers warn at each use of this class, and its behavior is unchanged.
 */
@Deprecated
public class SearchController {

    /**
     * Starts at 0 and changes only in create(). release() leaves it as it is, so later calls still
     * pass the same value.
     */
    private int handle = 0;
    private JNISearch engine = null;

    public SearchController() {
        engine = new JNISearch();
    }

    /** create object */
    public int create() {
        // Replaces handle with the new value without releasing the previous one.
        handle = engine.Create();
        return handle;
    }

    /** remove object */
    public int release() {
        // Returns the native result unchanged, and handle keeps its value afterwards.
        return engine.Release(handle);
    }

    /** get Search result */

    public String getSearchResult(int nrsttype) {
        return engine.GetSearchResult(handle, nrsttype);
    }

    public void cancelRequest() {
        engine.CancelRequest(handle);
    }

    public boolean oneSearch(Bundle param) {
        return engine.OneSearch(handle, param);
    }

    public boolean forceSearch(Bundle param) {
        return engine.ForceSearch(handle, param);
    }

    public boolean areaSearch(Bundle param) {
        return engine.AreaSearch(handle, param);
    }

    public boolean generalPoiSearch(Bundle param) {
        return engine.GeneralPOISearch(handle, param);
    }

    public boolean routePlanByBus(Bundle param) {
        return engine.RoutePlanByBus(handle, param);
    }

    public boolean routePlanByCar(Bundle param) {
        return engine.RoutePlanByCar(handle, param);
    }

    public boolean routePlanByMCar(Bundle param) {
        return engine.RoutePlanByMCar(handle, param);
    }

    public boolean routePlanByFoot(Bundle param) {
        return engine.RoutePlanByFoot(handle, param);
    }

    /**
     * A null uid or param is passed to the native side as null, with no check here.
     */
    public boolean poiDetailSearch(String uid, Bundle param) {
        return engine.POIDetailSearch(handle, uid, param);
    }

    public boolean busLineDetailSearch(String cityid, String uid, Bundle param) {
        return engine.BusLineDetailSearch(handle, cityid, uid, param);
    }

    public boolean suggestionSearch(Bundle param) {
        return engine.SuggestionSearch(handle, param);
    }

    /**
     * The int coordinates go through as given, with no range check or projection in Java.
     */
    public boolean reverseGeocodeSearch(int x, int y, Bundle param) {
        return engine.ReverseGeocodeSearch(handle, x, y, param);
    }

    /**
     * zoomLevel is forwarded unchanged along with the int coordinates.
     */
    public boolean mapShareUrlSearch(int x, int y, int zoomLevel) {
        return engine.MapShareUrlSearch(handle, x, y, zoomLevel);
    }

    public boolean poiRgcShareUrlSearch(int x, int y, String name, String address) {
        return engine.PoiRGCShareUrlSearch(handle, x, y, name, address);
    }

    public boolean poiDetailShareUrlSearch(String uid) {
        return engine.PoiDetailShareUrlSearch(handle, uid);
    }

    public boolean busRouteShareUrlSearch(Bundle param) {
        return engine.BusRouteShareUrlSearch(handle, param);
    }

    public boolean carRouteShareUrlSearch(Bundle param) {
        return engine.CarRouteShareUrlSearch(handle, param);
    }

    // 短串分享还原长串Search
    public boolean longUrlSearch(String shareUrl) {
        return engine.LongUrlSearch(handle, shareUrl);
    }

    // 短串Search
    public boolean poiRgcByShortUrlSearch(String shareId) {
        return engine.PoiRGCByShortUrlSearch(handle, shareId);
    }

    // sdk获取城市列表
    public boolean currentCitySearch(Bundle param) {
        return engine.CurrentCitySearch(handle, param);
    }

    // sdk获取地址边界
    public boolean mapBoundSearch(Bundle param) {
        return engine.MapBoundSearch(handle, param);
    }

    // 街景分享
    public boolean streetScapeShareUrlSearch(Bundle params) {
        return engine.StreetScapeShareUrlSearch(handle, params);
    }
}
