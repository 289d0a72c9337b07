package com.baidu.walknavi.ui.routeguide.control;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.comapi.mapcontrol.BNMapController;
import com.baidu.walknavi.comapi.mapcontrol.BNMapObserver;

/**
 * The map as the guidance screens drive it, through the walk map controller.
 */
public class NMapControlProxy {
    private static NMapControlProxy sInstance;

    public static synchronized NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public MapStatus getMapStatus() {
        return BNMapController.getInstance().getMapStatus();
    }

    public void setMapStatus(MapStatus mapStatus) {
        BNMapController.getInstance().setMapStatus(mapStatus);
    }

    public void animateTo(MapStatus mapStatus, int animationTime) {
        BNMapController.getInstance().animateTo(mapStatus, animationTime);
    }

    public int getZoomLevel() {
        return BNMapController.getInstance().getZoomLevel();
    }

    public void setLevel(int level) {
        BNMapController.getInstance().setLevel(level);
    }

    public int getLayerMode() {
        return BNMapController.getInstance().getLayerMode();
    }

    public void setLayerMode(int layerMode) {
        BNMapController.getInstance().setLayerMode(layerMode);
    }

    public boolean showLayer(int layer, boolean show) {
        return BNMapController.getInstance().showLayer(layer, show);
    }

    public boolean updateLayer(int layer) {
        return BNMapController.getInstance().updateLayer(layer);
    }

    public boolean UpdataBaseLayers() {
        return BNMapController.getInstance().UpdataBaseLayers();
    }

    public void enableTouchRotation(boolean enable) {
        BNMapController.getInstance().enableTouchRotation(enable);
    }

    public void enableTouchEventLookover(boolean enable) {
        BNMapController.getInstance().enableTouchEventLookover(enable);
    }

    public void addMapObserver(BNMapObserver observer) {
        BNMapController.getInstance().addObserver(observer);
    }

    public void deleteMapObserver(BNMapObserver observer) {
        BNMapController.getInstance().deleteObserver(observer);
    }

    public void deleteAllObserver() {
        BNMapController.getInstance().deleteAllObserver();
    }
}
