package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The compass drawn on the map.
 */
public class CompassOverlay extends InnerOverlay {

    public CompassOverlay(AppBaseMap baseMap) {
        super(6, baseMap);
    }
}
