package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The points and lines of a distance measurement.
 */
public class CalDisOverlay extends InnerOverlay {

    public CalDisOverlay(AppBaseMap baseMap) {
        super(9, baseMap);
    }
}
