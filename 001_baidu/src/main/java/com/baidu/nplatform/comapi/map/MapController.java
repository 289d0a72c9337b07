package com.baidu.nplatform.comapi.map;

import com.baidu.wnplatform.comapi.map.WalkNaviMapController;

/**
 * Controls the navigation map.
 */
public class MapController {

    /**
     * The length that the scale bar shows at a level, in metres.
     */
    public static int getScaleDis(int level) {
        return WalkNaviMapController.getScaleDis(level);
    }
}
