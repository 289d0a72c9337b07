/*
 * Read-only view of the current map: its status, center city id, zoom level, center point and
 * visible bounds. It also gives the zoom level needed to fit a given bound, optionally within a
 * given width and height.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;

public interface MapInfo {

    MapStatus getMapStatus();

    /**
     * 获取当前地图中心城市id
     */
    int getMapCenterCity();

    /**
     * 获取地图当前zoom等级
     */
    float getMapLevel();

    /**
     * 获取当前地图中心位置经纬度
     */
    GeoPoint getMapCenter();

    /**
     * 返回zoom level
     */
    float getZoomToBound(MapBound bound);

    /**
     * 返回zoom level
     */
    float getZoomToBound(MapBound bound, int width, int height);

    MapBound getMapBound();
}
