package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * What a map view reports to the page that shows it: taps on its layers and the end of a camera
 * animation.
 */
public interface MapViewListener {

    /**
     * A tap on an item of an itemized overlay, given by its index and layer.
     */
    void onClickedItem(int index, GeoPoint geoPoint, int layerId);

    void onClickedMapObj(List<MapObj> mapObjs);

    void onClickedPoiObj(List<MapObj> poiObjs);

    void onClickedRouteObj(List<MapObj> routeObjs);

    void onClickedRouteLabelObj(List<MapObj> routeLabelObjs);

    void onClickedItsMapObj(List<ItsMapObj> itsMapObjs);

    void onClickedIndoorMapObj(List<MapObj> indoorObjs);

    void onClickedStreetIndoorPoi(MapObj streetIndoorPoi);

    void onClickStreetArrow(MapObj streetArrow);

    void onClickedPopup(int index);

    void onClickedStreetPopup(String streetId);

    /**
     * A tap where the map has no object, at screen point (x, y).
     */
    void onClickedBackground(int x, int y);

    void onMapAnimationFinish();
}
