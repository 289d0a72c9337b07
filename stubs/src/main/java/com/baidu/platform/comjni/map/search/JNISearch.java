package com.baidu.platform.comjni.map.search;

import android.os.Bundle;

/**
 * Stands in for the old native search engine (engine boundary, deprecated path): it cannot be
 * created (handle 0), takes no request and has no result. Searches go through the search engine
 * of comjni.map.searchengine.
 */
public class JNISearch {

    public int Create() {
        return 0;
    }

    public int Release(int handle) {
        return 0;
    }

    public String GetSearchResult(int handle, int type) {
        return null;
    }

    public void CancelRequest(int handle) {
    }

    public boolean OneSearch(int handle, Bundle param) {
        return false;
    }

    public boolean ForceSearch(int handle, Bundle param) {
        return false;
    }

    public boolean AreaSearch(int handle, Bundle param) {
        return false;
    }

    public boolean GeneralPOISearch(int handle, Bundle param) {
        return false;
    }

    public boolean RoutePlanByBus(int handle, Bundle param) {
        return false;
    }

    public boolean RoutePlanByCar(int handle, Bundle param) {
        return false;
    }

    public boolean RoutePlanByMCar(int handle, Bundle param) {
        return false;
    }

    public boolean RoutePlanByFoot(int handle, Bundle param) {
        return false;
    }

    public boolean POIDetailSearch(int handle, String uid, Bundle param) {
        return false;
    }

    public boolean BusLineDetailSearch(int handle, String cityId, String uid, Bundle param) {
        return false;
    }

    public boolean SuggestionSearch(int handle, Bundle param) {
        return false;
    }

    public boolean ReverseGeocodeSearch(int handle, int x, int y, Bundle param) {
        return false;
    }

    public boolean MapShareUrlSearch(int handle, int x, int y, int zoomLevel) {
        return false;
    }

    public boolean PoiRGCShareUrlSearch(int handle, int x, int y, String name, String address) {
        return false;
    }

    public boolean PoiDetailShareUrlSearch(int handle, String uid) {
        return false;
    }

    public boolean BusRouteShareUrlSearch(int handle, Bundle param) {
        return false;
    }

    public boolean CarRouteShareUrlSearch(int handle, Bundle param) {
        return false;
    }

    public boolean LongUrlSearch(int handle, String shareUrl) {
        return false;
    }

    public boolean PoiRGCByShortUrlSearch(int handle, String shareId) {
        return false;
    }

    public boolean CurrentCitySearch(int handle, Bundle param) {
        return false;
    }

    public boolean MapBoundSearch(int handle, Bundle param) {
        return false;
    }

    public boolean StreetScapeShareUrlSearch(int handle, Bundle param) {
        return false;
    }
}
