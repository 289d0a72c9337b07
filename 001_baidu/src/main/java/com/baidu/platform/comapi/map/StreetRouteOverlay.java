package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The panorama route of a walk plan.
 */
public class StreetRouteOverlay extends InnerOverlay {

    public interface WalkNaviUpdateListener {
        boolean onWNStreetRouteLayerUpdate();
    }

    public StreetRouteOverlay(AppBaseMap baseMap) {
        super(15, baseMap);
    }
}
