package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The child places (gates, parkings...) of the POI at the given result index.
 */
public class PoiChildItemOverlay extends InnerOverlay {
    private int mPoiIndex;

    public PoiChildItemOverlay(AppBaseMap baseMap) {
        super(4, baseMap);
    }

    public void setPoiIndex(int poiIndex) {
        mPoiIndex = poiIndex;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("poiindex", mPoiIndex);
        return bundle;
    }
}
