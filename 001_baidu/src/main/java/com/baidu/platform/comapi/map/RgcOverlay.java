package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The point of a reverse geocoding (a picked place).
 */
public class RgcOverlay extends InnerOverlay {

    public RgcOverlay(AppBaseMap baseMap) {
        super(13, baseMap);
    }
}
