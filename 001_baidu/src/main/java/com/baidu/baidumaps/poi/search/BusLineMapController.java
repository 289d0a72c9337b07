package com.baidu.baidumaps.poi.search;

import android.graphics.drawable.Drawable;

import com.baidu.baidumaps.common.events.BusDetailEvent;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

/**
 * Draws a bus line on the shared map: the line through the map's bus line overlay, a station by
 * centring the map on it, and one marker of its own.
 */
public class BusLineMapController {

    private ItemizedOverlay<OverlayItem> markerOverlay;

    /**
     * The map's overlay dispatcher draws the line's data on the bus line overlay.
     */
    public void showBusLine(BusDetailResult.OneLineInfo line, String json) {
        BusDetailEvent event = new BusDetailEvent();
        event.text = json;
        event.busLine = line;
        EventBus.getDefault().post(event);
    }

    /**
     * Shows the line and centres the map on the station.
     */
    public void showStation(BusDetailResult.OneLineInfo.Station station, String json) {
        BusDetailEvent event = new BusDetailEvent();
        event.text = json;
        EventBus.getDefault().post(event);
        if (station.pt != null) {
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            MapStatus status = mapView.getMapStatus();
            status.centerPtX = station.pt.x;
            status.centerPtY = station.pt.y;
            mapView.animateTo(status, 300);
        }
    }

    /**
     * Puts the marker at the point, in place of the one shown before.
     */
    public void showMarker(Point point, Drawable marker) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (markerOverlay == null) {
            markerOverlay = new ItemizedOverlay<OverlayItem>(marker, mapView);
            mapView.addOverlay(markerOverlay);
        }
        markerOverlay.removeAll();
        OverlayItem item = new OverlayItem(new GeoPoint(point.y, point.x), "", "");
        item.setMarker(marker);
        markerOverlay.addItem(item);
        mapView.refresh(markerOverlay);
    }

    /**
     * Hides the line and removes the marker.
     */
    public void clearBusLine() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        BusLineOverlay lineOverlay = (BusLineOverlay) mapView.getOverlay(BusLineOverlay.class);
        if (lineOverlay != null) {
            EventBus.getDefault().post(new HideOverlayEvent(lineOverlay));
        }
        if (markerOverlay != null) {
            markerOverlay.removeAll();
            mapView.removeOverlay(markerOverlay);
            markerOverlay = null;
        }
    }
}
