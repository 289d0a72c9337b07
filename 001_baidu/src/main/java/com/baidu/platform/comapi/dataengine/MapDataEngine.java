package com.baidu.platform.comapi.dataengine;

import android.os.Bundle;

import com.baidu.platform.comjni.map.dataengine.DataEngineController;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图数据引擎（热力、街景城市信息与街景切换）：对 DataEngineController 的单例封装。
 * 引擎在第一次 getInstance 时创建，destroy 后下一次 getInstance 重新创建。
 */
public class MapDataEngine {

    private static MapDataEngine instance;

    private final DataEngineController controller = new DataEngineController();
    private final List<MapDataEngineListener> listeners = new ArrayList<MapDataEngineListener>();

    private MapDataEngine() {
        controller.create();
    }

    public static synchronized MapDataEngine getInstance() {
        if (instance == null) {
            instance = new MapDataEngine();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.controller.release();
            instance.listeners.clear();
            instance = null;
        }
    }

    public void registDataEngineListener(MapDataEngineListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataEngineListener(MapDataEngineListener listener) {
        listeners.remove(listener);
    }

    /** 当前城市是否有热力图数据 */
    public boolean getHotMapCityInfo() {
        return controller.getHotMapCityInfo(new Bundle());
    }

    /** 当前城市是否有街景数据 */
    public boolean getStreetCityInfo() {
        return controller.getStreetCityInfo(new Bundle());
    }

    public String getCurrentStreetInfo(Bundle args) {
        return controller.getCurrentStreetInfo(args);
    }

    public String getCurrentStreetId() {
        return controller.getCurrentStreetId();
    }

    public boolean setStreetSwitchToId(String streetId, int searchType) {
        return controller.switchToId(streetId, searchType);
    }

    public boolean setStreetSwitchToId(String streetId, String address, long x, long y) {
        return controller.switchToIdFromReGeo(streetId, address, x, y);
    }

    public boolean setStreetSwitchByUID(String uid, String type) {
        return controller.switchByUid(uid, type);
    }

    public boolean queryThumbImage(String panoId) {
        return controller.queryThumbImage(panoId);
    }

    public void cancelThumbImageRequest() {
        controller.cancelThumbImageRequest();
    }

    public void setStreetPOIUID(String uid) {
        controller.setStreetPoiUid(uid);
    }
}
