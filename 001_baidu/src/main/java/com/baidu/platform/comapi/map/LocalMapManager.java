package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application-wide manager of the offline maps: the cities and provinces that the engine's
 * offline data lists.
 */
public class LocalMapManager {
    private static LocalMapManager sInstance;

    private final AppBaseMap mBaseMap = new AppBaseMap();

    private LocalMapManager() {
    }

    public static synchronized LocalMapManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalMapManager();
        }
        return sInstance;
    }

    /**
     * The engine's records, each province holding its cities in children; empty when the engine
     * lists none.
     */
    public List<LocalMapResource> getAllRecords() {
        List<LocalMapResource> records = new ArrayList<LocalMapResource>();
        String json = mBaseMap.GetOfflineCityList();
        if (json != null) {
            try {
                records = toRecords(new JSONObject(json).getJSONArray("dataset"));
            } catch (JSONException e) {
                records.clear();
            }
        }
        return records;
    }

    private static List<LocalMapResource> toRecords(JSONArray dataset) throws JSONException {
        List<LocalMapResource> records = new ArrayList<LocalMapResource>();
        for (int i = 0; i < dataset.length(); i++) {
            JSONObject item = dataset.getJSONObject(i);
            LocalMapResource record = new LocalMapResource();
            record.id = item.getInt("id");
            record.name = item.getString("name");
            record.type = item.getInt("type");
            record.dataSize = item.optInt("size");
            record.center = new Point(item.optInt("x"), item.optInt("y"));
            record.level = item.optInt("level");
            if (item.has("child")) {
                record.children = toRecords(item.getJSONArray("child"));
            }
            records.add(record);
        }
        return records;
    }

    /**
     * Releases the manager when the application exits; the next getInstance starts a new one.
     */
    public void destroy() {
        synchronized (LocalMapManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
