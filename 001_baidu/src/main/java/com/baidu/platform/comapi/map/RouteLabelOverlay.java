package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The labels (time, distance) of the planned car routes.
 */
public class RouteLabelOverlay extends InnerOverlay {

    public RouteLabelOverlay(AppBaseMap baseMap) {
        super(14, baseMap);
    }
}
