/*
 * Converts favourite-place records between FavPoiInfo, FavSyncPoi and JSON text.
 * buildFavPoiInfoToJson writes the keys that parseJsonToFavPoiInfo reads back.
 * parsePoiInfoToSyncPoi copies the shared fields into a FavSyncPoi and attaches that JSON as its
 * data. parseJsonToFavSyncInfo reads a different key set, and both parsers give null when the text
 * is not a valid JSON object.
 */
package com.baidu.mapframework.common.util;

import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹POI信息工具类
 */
public class FavPoiInfoUtils {
    /**
     * putOpt skips null values, so null fields are left out rather than written as JSON null. If
     * building throws JSONException, the result is an empty string.
     */
    public static String buildFavPoiInfoToJson(FavPoiInfo poiInfo) {
        String json = "";
        try {
            JSONObject resultJson = new JSONObject();

            resultJson.putOpt("resultdata", poiInfo.jsonResult);
            resultJson.putOpt("placename", poiInfo.placeName);
            resultJson.putOpt("placerate", poiInfo.placeRate);
            resultJson.putOpt("placeprice", poiInfo.placePrice);
            resultJson.putOpt("resulttype", poiInfo.resultType);
            resultJson.putOpt("tel", poiInfo.tel);

            resultJson.putOpt("poiname", poiInfo.poiName);
            // Coordinates are written only when a point exists; in that case the reader gets 0 for
            // both.
            if (poiInfo.pt != null) {
                resultJson.putOpt("geoX", poiInfo.pt.x);
                resultJson.putOpt("geoY", poiInfo.pt.y);
            }
            resultJson.putOpt("content", poiInfo.content);
            // A city id of 0 is left out. optInt returns 0 for the missing key on read, so the
            // value still round-trips.
            if (poiInfo.cityid != 0)
                resultJson.putOpt("cityid", poiInfo.cityid);
            resultJson.putOpt("poiuid", poiInfo.poiId);
            resultJson.putOpt("poitype", poiInfo.poiType);
            resultJson.putOpt("poistyle", poiInfo.poiStyle);
            resultJson.putOpt("commentnum", poiInfo.commentNum);
            resultJson.putOpt("imageurl", poiInfo.imageUrl);
            json = resultJson.toString();
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * A missing point becomes (0, 0) rather than null, so the sync record always carries a point.
     */
    public static FavSyncPoi parsePoiInfoToSyncPoi(FavPoiInfo poiInfo) {
        FavSyncPoi syncPoi = new FavSyncPoi();
        syncPoi.cityid = poiInfo.cityid;
        syncPoi.content = poiInfo.content;
        syncPoi.poiId = poiInfo.poiId;
        syncPoi.poiName = poiInfo.poiName;
        if (poiInfo.pt != null) {
            syncPoi.pt = new Point(poiInfo.pt.x, poiInfo.pt.y);
        } else {
            syncPoi.pt = new Point(0, 0);
        }
        syncPoi.poiType = poiInfo.poiType;
        syncPoi.poiStyle = poiInfo.poiStyle;
        syncPoi.poiJsonData = buildFavPoiInfoToJson(poiInfo);
        return syncPoi;
    }

    /**
     * Each opt call falls back to "" or 0 for an absent or mismatched key, so only text that is
     * not a JSON object reaches the catch.
     */
    public static FavPoiInfo parseJsonToFavPoiInfo(String json) {
        FavPoiInfo favPoiInfo = new FavPoiInfo();

        try {
            JSONObject jsonObject = new JSONObject(json);
            favPoiInfo.jsonResult = jsonObject.optString("resultdata");
            favPoiInfo.placeName = jsonObject.optString("placename");
            favPoiInfo.placeRate = jsonObject.optString("placerate");
            favPoiInfo.placePrice = jsonObject.optString("placeprice");
            favPoiInfo.resultType = jsonObject.optInt("resulttype");
            favPoiInfo.tel = jsonObject.optString("tel");

            favPoiInfo.poiName = jsonObject.optString("poiname");
            int geoX = jsonObject.optInt("geoX");
            int geoY = jsonObject.optInt("geoY");
            // A point is always created; it is (0, 0) when no coordinates were written.
            favPoiInfo.pt = new Point(geoX, geoY);
            favPoiInfo.content = jsonObject.optString("content");
            favPoiInfo.cityid = jsonObject.optInt("cityid");
            favPoiInfo.poiId = jsonObject.optString("poiuid");
            favPoiInfo.poiType = jsonObject.optInt("poitype");
            favPoiInfo.poiStyle = jsonObject.optInt("poistyle");
            favPoiInfo.commentNum = jsonObject.optInt("commentnum");
            favPoiInfo.imageUrl = jsonObject.optString("imageurl");
        } catch (JSONException e) {
            // json解析失败，直接返回null
            favPoiInfo = null;
        }

        return favPoiInfo;
    }

    /**
     * Some keys differ from buildFavPoiInfoToJson: coordinates come from "x" and "y" and the
     * stored data from "jsonData". Output of that method parsed here therefore gives a (0, 0)
     * point and empty data.
     */
    public static FavSyncPoi parseJsonToFavSyncInfo(String json) {
        FavSyncPoi SyncPoiInfo = new FavSyncPoi();
        try {
            JSONObject jsonObject = new JSONObject(json);
            SyncPoiInfo.poiName = jsonObject.optString("poiname");
            int x = jsonObject.optInt("x");
            int y = jsonObject.optInt("y");
            SyncPoiInfo.pt = new Point(x, y);
            SyncPoiInfo.content = jsonObject.optString("content");
            SyncPoiInfo.poiStyle = jsonObject.optInt("poistyle");
            SyncPoiInfo.cityid = jsonObject.optInt("cityid");
            SyncPoiInfo.poiType = jsonObject.optInt("poitype");
            SyncPoiInfo.poiId = jsonObject.optString("poiuid");
            // An absent flag reads as false, and an absent addtimesec reads as an empty string.
            SyncPoiInfo.isSync = jsonObject.optBoolean("bissync");
            SyncPoiInfo.addTimesec = jsonObject.optString("addtimesec");
            SyncPoiInfo.isDetail = jsonObject.optBoolean("bdetail");
            SyncPoiInfo.poiJsonData = jsonObject.optString("jsonData");
        } catch (JSONException e) {
            SyncPoiInfo = null;
        }

        return SyncPoiInfo;
    }
}
