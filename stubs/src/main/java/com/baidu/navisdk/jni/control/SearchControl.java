package com.baidu.navisdk.jni.control;

import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the navigation SDK's offline place search engine (native). It has no place data:
 * every search succeeds with no results, and no district or place is known at any point.
 */
public class SearchControl {

    public boolean isCreateSuccess(int netMode) {
        return true;
    }

    public int nameSearchByKey(String key, int districtId, int count, int netMode, ArrayList<SearchPoi> out) {
        return 0;
    }

    public int spaceSearchByKey(String key, int districtId, SearchCircle circle, int count, int netMode,
            ArrayList<SearchPoi> out) {
        return 0;
    }

    public int spaceSearchByKey(String key, SearchCircle circle, int count, int netMode, ArrayList<SearchPoi> out) {
        return 0;
    }

    public int spaceSearchByCatalog(int catalogId, int districtId, SearchCircle circle, int count, int netMode,
            ArrayList<SearchPoi> out) {
        return 0;
    }

    public int spaceSearchByCatalog(int catalogId, SearchCircle circle, int count, int netMode,
            ArrayList<SearchPoi> out) {
        return 0;
    }

    public boolean initInputSug(int provinceId, int netMode) {
        return true;
    }

    public boolean releaseInputSug(int netMode) {
        return true;
    }

    public int getInputSug(String prefix, int netMode, ArrayList<String> out) {
        return 0;
    }

    public DistrictInfo getDistrictByPoint(GeoPoint point, int netMode) {
        return null;
    }

    public SearchPoi getPoiByPoint(GeoPoint point, int netMode) {
        return null;
    }

    public DistrictInfo getTopDistrict() {
        return null;
    }

    public DistrictInfo getParentDistrict(int districtId) {
        return null;
    }

    public int getChildDistrict(int parentId, ArrayList<DistrictInfo> out) {
        return 0;
    }

    public DistrictInfo getDistrictById(int districtId) {
        return null;
    }

    public boolean updatePoiCache(GeoPoint center) {
        return true;
    }

    public boolean updatePoiCacheWithList(ArrayList<SearchPoi> poiList) {
        return true;
    }

    public boolean clearPoiCache() {
        return true;
    }

    public boolean updateFavPoiCache(ArrayList<GeoPoint> points, ArrayList<String> names, ArrayList<String> tpNames) {
        return true;
    }

    public boolean updateBkgCache(ArrayList<GeoPoint> points, int relevance) {
        return true;
    }

    public boolean clearBkgCache() {
        return true;
    }

    public boolean cancelQuery() {
        return true;
    }

    public boolean inputIndex(String key, int districtId, int poiId) {
        return true;
    }

    public int parseBkgLayerId(String layerId) {
        return -1;
    }

    public void quickSortByDistance(GeoPoint point, ArrayList<SearchPoi> list) {
    }

    public int searchSubPoi(int pid, int hotspot, int preferDistrict, ArrayList<Integer> poiTypes,
            ArrayList<SearchPoi> out) {
        return 0;
    }
}
