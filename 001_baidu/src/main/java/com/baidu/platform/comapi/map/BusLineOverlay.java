package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * A bus line with its stations.
 */
public class BusLineOverlay extends InnerOverlay {

    public BusLineOverlay(AppBaseMap baseMap) {
        super(7, baseMap);
    }
}
