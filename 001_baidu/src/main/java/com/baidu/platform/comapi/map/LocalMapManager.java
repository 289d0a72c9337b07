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
 * offline data lists, and their downloads, which the engine runs. The engine reports a finished
 * download as message MSG_OFFLINE_DOWNLOADED (arg1 the city id).
 */
public class LocalMapManager {
    public static final int MSG_OFFLINE_DOWNLOADED = 2020;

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
            record.downloadStatus = item.optInt("status");
            record.downloadProgress = item.optInt("ratio");
            record.needUpdate = item.optBoolean("update");
            if (item.has("child")) {
                record.children = toRecords(item.getJSONArray("child"));
            }
            records.add(record);
        }
        return records;
    }

    /**
     * Starts the download of a city, or again for an update; false when the engine refuses.
     */
    public boolean start(int id) {
        return mBaseMap.StartOfflineDownload(id);
    }

    public boolean pause(int id) {
        return mBaseMap.PauseOfflineDownload(id);
    }

    /**
     * Removes the city's data, downloaded or not.
     */
    public boolean remove(int id) {
        return mBaseMap.RemoveOfflineData(id);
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
