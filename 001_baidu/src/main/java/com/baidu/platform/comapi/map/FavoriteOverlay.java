package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The user's favourite places.
 */
public class FavoriteOverlay extends InnerOverlay {

    public FavoriteOverlay(AppBaseMap baseMap) {
        super(10, baseMap);
    }
}
