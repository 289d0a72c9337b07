package com.baidu.navisdk.comapi.geolocate;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.location.BNSysLocationManager;

/**
 * Where the navigation SDK takes the car's location from: the system GPS.
 */
public class BNGeoLocateManager {

    private static BNGeoLocateManager sInstance = null;

    public static synchronized BNGeoLocateManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNGeoLocateManager();
        }
        return sInstance;
    }

    public boolean isLocationValid() {
        return BNSysLocationManager.getInstance().isSysLocationValid();
    }

    /**
     * The last fix; with no fix yet an empty one (no coordinates, type 0).
     */
    public LocData getCurLocation() {
        LocData data = BNSysLocationManager.getInstance().getCurLocation();
        return data != null ? data : new LocData();
    }

    public void unInit() {
        BNSysLocationManager.getInstance().unInit();
    }
}
