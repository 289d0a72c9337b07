// Stands in for the walk engine's base map (native). The walk engine draws on the application's
// map view, so the level and drags it is given go to the camera of that view (the main map view of
// walk navigation); it keeps the layers it is given and draws nothing.
package com.baidu.wnplatform.comjni.map.basemap;

import android.util.SparseBooleanArray;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.walknavi.comapi.mapcontrol.BNMapViewFactory;

public class AppBaseMap {
    private final SparseBooleanArray mShownLayers = new SparseBooleanArray();

    public float getZoomLevel() {
        return mapView().getZoomLevel();
    }

    public boolean setLevel(float level) {
        MapStatus status = mapView().getMapStatus();
        status.level = level;
        mapView().setMapStatus(status);
        return true;
    }

    /**
     * Moves the map so that the point under screen point (sx, sy) comes under (dx, dy).
     */
    public void dragMap(int sx, int sy, int dx, int dy, long dragSpeed, long animationTime) {
        MapStatus status = mapView().getMapStatus();
        Projection projection = mapView().getProjection();
        Point centre = projection.toPixels(new GeoPoint(status.centerPtY, status.centerPtX), null);
        GeoPoint to = projection.fromPixels(centre.x + sx - dx, centre.y + sy - dy);
        status.centerPtX = to.getLongitude();
        status.centerPtY = to.getLatitude();
        mapView().setMapStatus(status);
    }

    public boolean showLayer(int layerType, boolean show) {
        mShownLayers.put(layerType, show);
        return true;
    }

    public boolean updateLayer(int layerType) {
        return true;
    }

    public boolean UpdataBaseLayers() {
        return true;
    }

    public boolean clearLayer(int layerType) {
        return true;
    }

    public void showSatelliteMap(boolean setting, boolean showSatellite) {
        mapView().setSatellite(showSatellite);
    }

    private static MapGLSurfaceView mapView() {
        return BNMapViewFactory.getInstance().getMainMapView();
    }
}
