package com.baidu.platform.comapi.favorite;

import android.os.Bundle;

import com.baidu.platform.comjni.map.favorite.FavoriteController;
import com.baidu.platform.comjni.map.favorite.JNIFavorite;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * POI 检索历史：以检索词为键，历史信息以 JSON 存在收藏引擎里。
 * 再次加入已有的键时更新该条，使它成为最近的一条。
 */
class PoiSearchHistory {

    private FavoriteController store;

    PoiSearchHistory() {
        store = new FavoriteController();
        if (store.create() == 0) {
            store = null;
        } else {
            store.setType(historyType());
        }
    }

    int historyType() {
        return FavType.POI_HISTORY_RESULT;
    }

    void destroy() {
        if (store != null) {
            store.release();
            store = null;
        }
    }

    boolean addHistoryInfo(String key, FavHistoryInfo info) {
        if (store == null || key == null || info == null) {
            return false;
        }
        String value = toJson(info).toString();
        return store.isExist(key) ? store.update(key, value) : store.add(key, value);
    }

    boolean updateHistoryInfo(String key, FavHistoryInfo info) {
        return store != null && key != null && info != null && store.update(key, toJson(info).toString());
    }

    boolean deleteHistoryInfo(String key) {
        return store != null && store.remove(key);
    }

    boolean clear() {
        return store != null && store.clear();
    }

    FavHistoryInfo getHistoryInfo(String key) {
        String value = store != null ? store.getValue(key) : null;
        if (value == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(value));
        } catch (JSONException e) {
            return null;
        }
    }

    boolean isExistHisKey(String key) {
        return store != null && store.isExist(key);
    }

    /** 全部键，最近的在前 */
    ArrayList<String> getAllHistoryInfoKeys() {
        return getHistoryInfos(null, Integer.MAX_VALUE);
    }

    /** 含有 keyWord 的键（为空时为全部），最近的在前，最多 count 个 */
    ArrayList<String> getHistoryInfos(String keyWord, int count) {
        ArrayList<String> keys = new ArrayList<String>();
        if (store != null) {
            Bundle b = new Bundle();
            store.getRelations(keyWord, b, count);
            String[] found = b.getStringArray(JNIFavorite.KEY_LIST);
            if (found != null) {
                keys.addAll(Arrays.asList(found));
            }
        }
        return keys;
    }

    boolean closeCache() {
        return store != null && store.closeCache();
    }

    boolean resumeCache() {
        return store != null && store.resumeCache();
    }

    boolean saveCache() {
        return store != null && store.saveCache();
    }

    JSONObject toJson(FavHistoryInfo info) {
        JSONObject o = new JSONObject();
        try {
            o.put("version", info.nVersion);
            o.put("id", info.nID);
            o.put("action", info.nActionType);
            o.put("value", info.strHisValue);
            o.put("time", info.addTimesec);
            o.put("sync", info.bIsSync);
            o.put("uid", info.uid);
        } catch (JSONException e) {
            // 键都不为 null
        }
        return o;
    }

    FavHistoryInfo fromJson(JSONObject o) {
        return read(o, new FavHistoryInfo());
    }

    static FavHistoryInfo read(JSONObject o, FavHistoryInfo info) {
        info.nVersion = o.optInt("version");
        info.nID = o.optInt("id");
        info.nActionType = o.optInt("action");
        info.strHisValue = o.optString("value", null);
        info.addTimesec = o.optString("time", null);
        info.bIsSync = o.optBoolean("sync");
        info.uid = o.optString("uid", null);
        return info;
    }
}
