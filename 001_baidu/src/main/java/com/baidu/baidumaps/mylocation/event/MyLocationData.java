package com.baidu.baidumaps.mylocation.event;

import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.AddrResult;

/**
 * What the my-location presenter knows of the current location: the point, the address found
 * for it and its favourite state.
 */
public class MyLocationData {
    public int locX;
    public int locY;
    public String imageUrl;
    public long iconSize;
    public AddrResult addrResult;
    /**
     * 1 when the location is a favourite, else 0.
     */
    public int favState;
    public String favKey;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAddress() {
        return addrResult == null ? null : addrResult.address;
    }

    public int getPoiX() {
        return locX;
    }

    public int getPoiY() {
        return locY;
    }

    /**
     * The stored key, else the key of a favourite with the same content, or null.
     */
    public String getFavKey() {
        if (favKey != null) {
            return favKey;
        }
        return FavoritePois.getPoiInstance().getExistKeyByInfo(getFavoriteInfo());
    }

    /**
     * The location as a favourite record, its address as content.
     */
    public FavSyncPoi getFavoriteInfo() {
        FavPoiInfo info = new FavPoiInfo();
        info.poiName = "我的位置";
        info.content = getAddress();
        info.pt = new Point(locX, locY);
        return FavPoiInfoUtils.parsePoiInfoToSyncPoi(info);
    }
}
