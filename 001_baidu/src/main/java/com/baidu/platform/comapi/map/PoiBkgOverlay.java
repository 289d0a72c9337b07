package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The background markers of a POI search result.
 */
public class PoiBkgOverlay extends InnerOverlay {

    public PoiBkgOverlay(AppBaseMap baseMap) {
        super(3, baseMap);
    }
}
