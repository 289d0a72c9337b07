package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的点（最多 500 个）
 */
public class FavoritePois extends FavRecords<FavSyncPoi> {

    private static FavoritePois instance;

    private FavoritePois() {
        super(500);
    }

    public static synchronized FavoritePois getPoiInstance() {
        if (instance == null) {
            instance = new FavoritePois();
        }
        return instance;
    }

    public static synchronized void destroyPoiFav() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /** 名称为空或已有同名收藏返回 -1，已满返回 -2，写入失败返回 0，成功返回 1 */
    public int addFavPoiInfo(String name, FavSyncPoi poi) {
        if (poi != null && poi.addTimesec == null) {
            poi.addTimesec = String.valueOf(System.currentTimeMillis());
        }
        return add(name, poi);
    }

    public boolean deleteFavPoi(String key) {
        return delete(key);
    }

    public int reName(String oldKey, String newName) {
        return rename(oldKey, newName);
    }

    public boolean updateDetailFavPoiInfo(String key, FavSyncPoi poi) {
        return update(key, poi);
    }

    public FavSyncPoi getFavPoiInfo(String key) {
        return get(key);
    }

    public boolean isExistPoiKey(String key) {
        return isExist(key);
    }

    /** uid 相同（都没有 uid 时坐标相同）的收藏的键 */
    public String getExistKeyByInfo(FavSyncPoi poi) {
        return findKey(poi);
    }

    public ArrayList<String> getFavPoiGenInfo() {
        return keys();
    }

    public ArrayList<String> getFavPoiValidGenInfo() {
        return validKeys();
    }

    public void clearAllPois() {
        clearAll();
    }

    /** 收藏图层的数据：每个有坐标的收藏一个点 */
    public String getAllFavInfo() {
        JSONArray dataset = new JSONArray();
        try {
            int index = 0;
            for (String key : validKeys()) {
                FavSyncPoi poi = get(key);
                if (poi == null || poi.pt == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("ty", 1);
                item.put("ud", poi.poiId != null ? poi.poiId : "");
                item.put("tx", key);
                item.put("in", index++);
                item.put("path", new JSONObject().put("geo", new JSONArray().put(poi.pt.x).put(poi.pt.y)));
                dataset.put(item);
            }
            return new JSONObject().put("dataset", dataset).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    void setName(FavSyncPoi poi, String name) {
        poi.poiName = name;
    }

    @Override
    String getName(FavSyncPoi poi) {
        return poi.poiName;
    }

    @Override
    boolean isSync(FavSyncPoi poi) {
        return poi.isSync;
    }

    @Override
    void setSync(FavSyncPoi poi, boolean sync) {
        poi.isSync = sync;
    }

    @Override
    int getAction(FavSyncPoi poi) {
        return poi.actionType;
    }

    @Override
    void setAction(FavSyncPoi poi, int action) {
        poi.actionType = action;
    }

    @Override
    void copyIds(FavSyncPoi from, FavSyncPoi to) {
        to.nId = from != null ? from.nId : 0;
        to.version = from != null ? from.version : 0;
    }

    @Override
    boolean isSame(FavSyncPoi a, FavSyncPoi b) {
        if (!TextUtils.isEmpty(a.poiId)) {
            return a.poiId.equals(b.poiId);
        }
        return TextUtils.isEmpty(b.poiId) && a.pt != null && a.pt.equals(b.pt);
    }

    @Override
    String toJson(FavSyncPoi poi) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", poi.poiName);
            o.put("uid", poi.poiId);
            o.put("type", poi.poiType);
            o.put("style", poi.poiStyle);
            o.put("time", poi.addTimesec);
            o.put("content", poi.content);
            o.put("detail", poi.isDetail);
            o.put("data", poi.poiJsonData);
            o.put("city", poi.cityid);
            o.put("sync", poi.isSync);
            o.put("id", poi.nId);
            o.put("action", poi.actionType);
            o.put("version", poi.version);
            if (poi.pt != null) {
                o.put("x", poi.pt.x);
                o.put("y", poi.pt.y);
            }
        } catch (JSONException e) {
            // 键都不为 null
        }
        return o.toString();
    }

    @Override
    FavSyncPoi fromJson(JSONObject o) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiName = o.optString("name", null);
        poi.poiId = o.optString("uid", null);
        poi.poiType = o.optInt("type");
        poi.poiStyle = o.optInt("style");
        poi.addTimesec = o.optString("time", null);
        poi.content = o.optString("content", null);
        poi.isDetail = o.optBoolean("detail");
        poi.poiJsonData = o.optString("data", null);
        poi.cityid = o.optInt("city");
        poi.isSync = o.optBoolean("sync");
        poi.nId = o.optInt("id");
        poi.actionType = o.optInt("action");
        poi.version = o.optInt("version");
        if (o.has("x")) {
            poi.pt = new Point(o.optInt("x"), o.optInt("y"));
        }
        return poi;
    }
}
