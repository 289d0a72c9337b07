package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Stand-in for the navigation SDK's offline place search engine (native). Its places are the POIs
 * of the map search's data file searchengine/data.json (bus lines left out), their map units
 * converted to degrees by the engine's tools. A search by key finds the places whose name holds
 * the key, at most count of them: a name search gives them in the file's order, a space search
 * those inside the circle, nearest to its centre first. It knows no districts, so a district
 * narrows nothing, and no catalogs, so a search by catalog finds nothing; no district, and no place
 * at a point, is known.
 */
public class SearchControl {

    public boolean isCreateSuccess(int netMode) {
        return true;
    }

    public int nameSearchByKey(String key, int districtId, int count, int netMode, ArrayList<SearchPoi> out) {
        return search(key, null, count, out);
    }

    public int spaceSearchByKey(String key, int districtId, SearchCircle circle, int count, int netMode,
            ArrayList<SearchPoi> out) {
        return search(key, circle, count, out);
    }

    public int spaceSearchByKey(String key, SearchCircle circle, int count, int netMode, ArrayList<SearchPoi> out) {
        return search(key, circle, count, out);
    }

    /** The places whose name holds the key, inside the circle if one is given, nearest first. */
    private static int search(String key, SearchCircle circle, int count, ArrayList<SearchPoi> out) {
        ArrayList<SearchPoi> found = new ArrayList<SearchPoi>();
        for (SearchPoi poi : places()) {
            if (poi.mName.contains(key) && (circle == null
                    || JNIGuidanceControl.distance(circle.mCenter, poi.mGuidePoint) <= circle.mRadius)) {
                found.add(poi);
            }
        }
        if (circle != null) {
            found.sort(Comparator.comparingDouble(
                    poi -> JNIGuidanceControl.distance(circle.mCenter, poi.mGuidePoint)));
        }
        out.addAll(found.subList(0, Math.min(count, found.size())));
        return out.size();
    }

    private static ArrayList<SearchPoi> places() {
        ArrayList<SearchPoi> places = new ArrayList<SearchPoi>();
        try (InputStream in = SearchControl.class.getResourceAsStream("/searchengine/data.json")) {
            JSONArray pois = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("pois");
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                // poiType 2 is a bus line, not a place
                if (poi.optInt("5 poiType") != 2) {
                    String[] xy = poi.getString("3 geo").split(",");
                    Bundle ll = CoordinateTransformUtil.MC2LLE6(Integer.parseInt(xy[0].trim()),
                            Integer.parseInt(xy[1].trim()));
                    SearchPoi place = new SearchPoi();
                    place.mName = poi.getString("1 name");
                    place.mGuidePoint = new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
                    places.add(place);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return places;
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
