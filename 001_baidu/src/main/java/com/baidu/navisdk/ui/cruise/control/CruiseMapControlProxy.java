package com.baidu.navisdk.ui.cruise.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.map.MapController;

/**
 * The navigation map as cruising uses it.
 */
public class CruiseMapControlProxy {

    private static CruiseMapControlProxy sInstance = null;

    public static synchronized CruiseMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseMapControlProxy();
        }
        return sInstance;
    }

    /**
     * The scale bar distance (metres) for a level.
     */
    public static int getScaleDis(int level) {
        return MapController.getScaleDis(level);
    }

    public int getScreenWidth() {
        return BNMapController.getInstance().getScreenWidth();
    }

    public int getZoomLevel() {
        return BNMapController.getInstance().getZoomLevel();
    }

    public double getZoomUnitsInMeter() {
        return BNMapController.getInstance().getZoomUnitsInMeter();
    }

    public void onPause() {
        BNMapController.getInstance().onPause();
    }

    public void onResume() {
        BNMapController.getInstance().onResume();
    }

    public boolean showLayer(int layerType, boolean show) {
        return BNMapController.getInstance().showLayer(layerType, show);
    }
}
