package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * My location, or a point and radius given as JSON (ptx, pty, radius, direction).
 */
public class LocationOverlay extends InnerOverlay {

    public LocationOverlay(AppBaseMap baseMap) {
        super(5, baseMap);
    }
}
