package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

/**
 * The navigation map as the guidance states use it.
 */
public class NMapControlProxy {

    private static NMapControlProxy sInstance = null;

    private boolean mTouchLookover = true;

    public static synchronized NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    /**
     * Whether a two-finger drag may tilt the map.
     */
    public void enableTouchEventLookover(boolean enable) {
        mTouchLookover = enable;
    }

    public MapStatus getMapStatus() {
        return BNMapController.getInstance().getMapStatus();
    }

    public boolean setMapStatus(MapStatus st) {
        return BNMapController.getInstance().setMapStatus(st);
    }

    public boolean animateTo(MapStatus st, int animTime) {
        return BNMapController.getInstance().animateTo(st, animTime);
    }

    public int getZoomLevel() {
        return BNMapController.getInstance().getZoomLevel();
    }

    public boolean showLayer(int layerType, boolean show) {
        return BNMapController.getInstance().showLayer(layerType, show);
    }

    public boolean updateLayer(int layerType) {
        return BNMapController.getInstance().updateLayer(layerType);
    }
}
