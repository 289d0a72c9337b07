// Stands in for the map engine's base map (a native renderer). It keeps the camera and the layers
// it is given and draws nothing; it has no map data, so only a tap on the popup (the bubble that
// AddPopupData gives, while its layer shows) hits an object. Its offline data
// lists a few cities with their data's version (basemap/offline.json); the device holds at first
// the cities of the file's "device", each at the version given. A started download finishes a
// second later at the city's version, as the engine's download of the city would, and is reported
// as message 2020 (arg1 the city id); a city downloaded at an older version is listed for update.
// Download status: 0 none, 2 downloading, 3 paused, 4 downloaded; ratio in percent.
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppBaseMap {
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_PAUSED = 3;
    private static final int STATUS_DOWNLOADED = 4;
    /**
     * The downloads of the device's offline data by city id: status, ratio and the data's version.
     */
    private static final SparseArray<int[]> sDownloads = new SparseArray<int[]>();
    /** The version of each city's data in the offline data. */
    private static final SparseIntArray sVersions = new SparseIntArray();
    private static final Handler sEngine = new Handler(Looper.getMainLooper());
    private static int sLastId;

    static {
        try {
            JSONObject list = offlineData();
            putVersions(list.getJSONArray("dataset"));
            JSONArray device = list.optJSONArray("device");
            for (int i = 0; device != null && i < device.length(); i++) {
                JSONObject city = device.getJSONObject(i);
                sDownloads.put(city.getInt("id"), new int[] {STATUS_DOWNLOADED, 100, city.getInt("version")});
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final int mId = ++sLastId;
    private Bundle mStatus = new Bundle();
    private int mLastLayerId;
    private final SparseBooleanArray mShownLayers = new SparseBooleanArray();
    /** The popup: its layer, anchor (map units), image size and lift above the anchor (pixels). */
    private Bundle mPopup = new Bundle();

    public int GetId() {
        return mId;
    }

    public boolean SetMapStatus(Bundle status) {
        mStatus = new Bundle(status);
        return true;
    }

    public Bundle GetMapStatus() {
        return new Bundle(mStatus);
    }

    public int AddLayer(int updateType, int timerEscap, String tag) {
        return ++mLastLayerId;
    }

    public void RemoveLayer(int layerId) {
        mShownLayers.delete(layerId);
    }

    public void ShowLayers(int layerId, boolean show) {
        mShownLayers.put(layerId, show);
    }

    public boolean LayersIsShow(int layerId) {
        return mShownLayers.get(layerId);
    }

    public void UpdateLayers(int layerId) {
    }

    public void ClearLayer(int layerId) {
    }

    public void SetLayersClickable(int layerId, boolean clickable) {
    }

    public void SwitchLayer(int layerId, int otherLayerId) {
    }

    public void SetFocus(int layerId, int index, boolean focus) {
    }

    public void AddPopupData(Bundle data) {
        mPopup = new Bundle(data);
    }

    public void ShowSatelliteMap(boolean show) {
    }

    public void ShowTrafficMap(boolean show) {
    }

    public void ShowStreetRoadMap(boolean show) {
    }

    public void ShowHotMap(boolean show, int type) {
    }

    public void ShowIndoorMap(boolean show) {
    }

    public void SetStyleMode(int mode) {
    }

    /**
     * The objects at screen point (x, y) as {"dataset": [...]}: the popup, if its layer shows and
     * its image, drawn above its anchor in the status' window ("winright", "winbottom"), holds the
     * point. The anchor goes on screen as the map view projects it.
     */
    public String GetNearlyObjID(int layerId, int x, int y, int radius) {
        int layer = mPopup.getInt("layeraddr");
        double units = Math.pow(2, 18 - mStatus.getFloat("level"));
        double mx = mPopup.getInt("x") - mStatus.getDouble("centerptx");
        double my = mPopup.getInt("y") - mStatus.getDouble("centerpty");
        double angle = Math.toRadians(mStatus.getInt("rotation"));
        double left = mStatus.getInt("winright") / 2.0 + mStatus.getFloat("xoffset")
                + (mx * Math.cos(angle) + my * Math.sin(angle)) / units - mPopup.getInt("imgW") / 2.0;
        double bottom = mStatus.getInt("winbottom") / 2.0 - mStatus.getFloat("yoffset")
                - (my * Math.cos(angle) - mx * Math.sin(angle)) / units - mPopup.getInt("yoffset");
        if (!mShownLayers.get(layer) || x < left || x > left + mPopup.getInt("imgW")
                || y > bottom || y < bottom - mPopup.getInt("imgH")) {
            return null;
        }
        try {
            return new JSONObject().put("dataset", new JSONArray().put(new JSONObject().put("layer", layer)
                    .put("x", mPopup.getInt("x")).put("y", mPopup.getInt("y")))).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The cities and provinces of the offline data as {"dataset": [...]}: id, name, type (1 a
     * province, whose cities are in "child"), size in bytes, centre x, y and level, and the
     * download's status and ratio.
     */
    public String GetOfflineCityList() {
        try {
            JSONObject list = offlineData();
            list.remove("device");
            putDownloads(list.getJSONArray("dataset"));
            return list.toString();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static JSONObject offlineData() throws IOException, JSONException {
        try (InputStream in = AppBaseMap.class.getResourceAsStream("/basemap/offline.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void putVersions(JSONArray dataset) throws JSONException {
        for (int i = 0; i < dataset.length(); i++) {
            JSONObject item = dataset.getJSONObject(i);
            sVersions.put(item.getInt("id"), item.optInt("version"));
            if (item.has("child")) {
                putVersions(item.getJSONArray("child"));
            }
        }
    }

    /**
     * Puts each city's download status and ratio, and "update": downloaded at an older version.
     */
    private static synchronized void putDownloads(JSONArray dataset) throws JSONException {
        for (int i = 0; i < dataset.length(); i++) {
            JSONObject item = dataset.getJSONObject(i);
            int[] download = sDownloads.get(item.getInt("id"), new int[3]);
            item.put("status", download[0]).put("ratio", download[1])
                    .put("update", download[0] == STATUS_DOWNLOADED && download[2] < item.optInt("version"));
            if (item.has("child")) {
                putDownloads(item.getJSONArray("child"));
            }
        }
    }

    /**
     * Starts (or restarts, for an update) the download of a city's offline data.
     */
    public boolean StartOfflineDownload(final int cityId) {
        synchronized (AppBaseMap.class) {
            int[] download = sDownloads.get(cityId);
            if (download != null && download[0] == STATUS_DOWNLOADING) {
                return false;
            }
            sDownloads.put(cityId, new int[] {STATUS_DOWNLOADING, 0, 0});
        }
        sEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (AppBaseMap.class) {
                    int[] download = sDownloads.get(cityId);
                    if (download == null || download[0] != STATUS_DOWNLOADING) {
                        return;
                    }
                    download[0] = STATUS_DOWNLOADED;
                    download[1] = 100;
                    download[2] = sVersions.get(cityId);
                }
                MessageProxy.dispatchMessage(2020, cityId, STATUS_DOWNLOADED, 0);
            }
        }, 1000);
        return true;
    }

    /**
     * Pauses a running download; a paused download is started again with StartOfflineDownload.
     */
    public boolean PauseOfflineDownload(int cityId) {
        synchronized (AppBaseMap.class) {
            int[] download = sDownloads.get(cityId);
            if (download == null || download[0] != STATUS_DOWNLOADING) {
                return false;
            }
            download[0] = STATUS_PAUSED;
        }
        return true;
    }

    /**
     * Removes a city's offline data, downloaded or not.
     */
    public boolean RemoveOfflineData(int cityId) {
        synchronized (AppBaseMap.class) {
            if (sDownloads.get(cityId) == null) {
                return false;
            }
            sDownloads.remove(cityId);
        }
        return true;
    }

    public int GetVMPMapCityCode() {
        return 0;
    }

    public int GetCacheSize(int type) {
        return 0;
    }

    public void CleanCache(int type) {
    }

    public void SaveCache() {
    }

    public boolean SaveScreenToLocal(String path) {
        return false;
    }

    public void OnBackground() {
    }

    public void OnForeground() {
    }
}
