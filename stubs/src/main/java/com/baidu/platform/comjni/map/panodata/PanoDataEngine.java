package com.baidu.platform.comjni.map.panodata;

import android.os.Bundle;

/**
 * Stands in for the panorama data engine (engine boundary): it cannot be created (handle 0) and
 * has no panorama data.
 */
public class PanoDataEngine {

    public int create() {
        return 0;
    }

    public boolean loadWalkPlan(byte[] walkPlan) {
        return false;
    }

    public boolean getCurPanoramaRoute(int x, int y, int radius, Bundle data) {
        return false;
    }

    public boolean getRouteInfoItemPano(int index, Bundle data) {
        return false;
    }
}
