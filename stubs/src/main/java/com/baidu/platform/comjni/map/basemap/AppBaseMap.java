// Stands in for the map engine's base map (a native renderer). It keeps the camera and the layers
// it is given and draws nothing; it has no map data, so no tap hits an object. Its offline data
// lists a few cities (basemap/offline.json) and holds none of them.
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppBaseMap {
    private static int sLastId;

    private final int mId = ++sLastId;
    private Bundle mStatus = new Bundle();
    private int mLastLayerId;
    private final SparseBooleanArray mShownLayers = new SparseBooleanArray();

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
     * The objects within radius of screen point (x, y) as {"dataset": [...]}; none here.
     */
    public String GetNearlyObjID(int layerId, int x, int y, int radius) {
        return null;
    }

    /**
     * The cities and provinces of the offline data as {"dataset": [...]}: id, name, type (1 a
     * province, whose cities are in "child"), size in bytes, centre x, y and level.
     */
    public String GetOfflineCityList() {
        try (InputStream in = AppBaseMap.class.getResourceAsStream("/basemap/offline.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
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
