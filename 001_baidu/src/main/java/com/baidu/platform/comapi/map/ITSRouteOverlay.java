package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * One planned car route drawn with its traffic. A map view has one for each route a plan can
 * hold.
 */
public class ITSRouteOverlay extends InnerOverlay {

    public ITSRouteOverlay(AppBaseMap baseMap) {
        super(11, baseMap);
    }

    /**
     * Swaps the drawing order of this route's layer and the given layer.
     */
    public void switchLayer(int layerId) {
        mBaseMap.SwitchLayer(mLayerID, layerId);
    }
}
