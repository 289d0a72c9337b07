package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The names of the stations of a bus route.
 */
public class BusStationLabelOverlay extends InnerOverlay {

    public BusStationLabelOverlay(AppBaseMap baseMap) {
        super(8, baseMap);
    }
}
