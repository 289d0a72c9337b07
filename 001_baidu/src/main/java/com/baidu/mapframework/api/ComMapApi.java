/*
 * Declares the map operations open to components: reading and setting the view (level, center,
 * bounds, full status), fitting a bound, managing overlays and layers, animation, and the position
 * and display mode settings.
 */
package com.baidu.mapframework.api;

import android.graphics.drawable.Drawable;

import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Overlay;

/**
 * 地图的API
 */
public interface ComMapApi {
    void setMapLevel(float level);

    void setMapCenter(GeoPoint geoPoint);

    void setMapBound(MapBound bound);

    /**
     * Returns the zoom level at which the bound fits the map view.
     */
    float getZoomToBound(MapBound mapBound);

    /**
     * Same calculation as the one-argument form, but fitted into the given pixel width and height.
     */
    float getZoomToBound(MapBound bound, int widthPix, int heightPix);

    MapStatus getMapStatus();

    void setMapStatus(MapStatus status);

    float getMapLevel();

    GeoPoint getMapCenter();

    MapBound getMapBound();

    int getMapCenterCity();

    void markPois(String json);

    /**
     * bShow controls visibility. The implementation toggles only the overlay's map layer.
     */
    void showOverlay(Overlay overlay, boolean bShow);

    void addOverlay(Overlay overlay);

    void removeOverlay(Overlay overlay);

    void refreshOverlay(Overlay overlay);

    void showMapLayer(int layer, boolean bShow);

    /**
     * milliSec is the animation duration in milliseconds.
     */
    void animateTo(MapStatus st, int milliSec);

    ItemizedOverlay createItemizedOverlay(Drawable defaultMark);

    /**
     * Sets the position status used by the shared map configuration.
     */
    void setMapPositionStatus(MapViewConfig.PositionStatus pos);

    MapViewConfig.PositionStatus getMapPositionStatus();

    /**
     * 获取当前2D,3D模式
     */
    MapViewConfig.MapMode getMapMode();

    /**
     * 设置地图2D,3D模式
     */
    void setMapMode(MapViewConfig.MapMode mapMode);
}
