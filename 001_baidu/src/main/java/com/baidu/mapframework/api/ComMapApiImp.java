/*
 * Implements the map API by forwarding to the map surface view, its base map, MapInfoProvider and
 * the shared MapViewConfig. The view is captured once when the single instance is built. Methods
 * guarded by a null check on it do nothing if no view existed then. setMapStatus, animateTo and
 * createItemizedOverlay instead fetch the current view from MapViewFactory on every call. All
 * reads of level, center, bound, status and city go through MapInfoProvider. Mode and position
 * changes are written to MapViewConfig, and a position change is also posted on the default
 * EventBus.
 */
package com.baidu.mapframework.api;

import android.graphics.drawable.Drawable;

import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Overlay;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import de.greenrobot.event.EventBus;

public class ComMapApiImp implements ComMapApi {

    /**
     * Assigned only in the constructor and never refreshed, so it stays null for the singleton's
     * lifetime if the factory had no view at first use.
     */
    private MapGLSurfaceView mMapView;

    public static ComMapApi getInstance() {
        return Holder.sInstance;
    }

    private ComMapApiImp() {
        mMapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void addOverlay(Overlay overlay) {
        if (mMapView != null) {
            mMapView.addOverlay(overlay);
        }
    }

    @Override
    public void removeOverlay(Overlay overlay) {
        if (mMapView != null) {
            mMapView.removeOverlay(overlay);
        }
    }

    @Override
    public void showOverlay(Overlay overlay, boolean bShow) {
        if (mMapView != null) {
            // A layer id of 0 is skipped, so such an overlay is left as it is.
            int layerId = overlay.mLayerID;
            if (layerId != 0) {
                showMapLayer(layerId, bShow);
            }
        }
    }

    @Override
    public void showMapLayer(int mapLayerId, boolean bShow) {
        if (mMapView != null) {
            // If the controller has no base map yet, the call is silently a no-op.
            AppBaseMap baseMap = mMapView.getController().getBaseMap();
            if (baseMap != null) {
                baseMap.ShowLayers(mapLayerId, bShow);
            }
        }
    }

    @Override
    public float getMapLevel() {
        return MapInfoProvider.getMapInfo().getMapLevel();
    }

    @Override
    public GeoPoint getMapCenter() {
        return MapInfoProvider.getMapInfo().getMapCenter();
    }

    @Override
    public MapBound getMapBound() {
        return MapInfoProvider.getMapInfo().getMapBound();
    }

    @Override
    public MapStatus getMapStatus() {
        return MapInfoProvider.getMapInfo().getMapStatus();
    }

    @Override
    public int getMapCenterCity() {
        return MapInfoProvider.getMapInfo().getMapCenterCity();
    }

    @Override
    public void setMapLevel(float level) {
        if (mMapView != null) {
            // The cast truncates, so a level of 14.7 is applied as 14.
            mMapView.setZoomLevel((int) level);
        }
    }

    @Override
    public void setMapCenter(GeoPoint geoPoint) {
        if (mMapView != null) {
            mMapView.setMapCenter(geoPoint);
        }
    }

    @Override
    public void setMapBound(MapBound bound) {
        if (mMapView != null) {
            // The level fits the bound and the center is its midpoint, for example x 100 and 300
            // give centerPtX 200. Other fields of the current status, such as rotation and tilt,
            // are kept.
            float level = getZoomToBound(bound);
            MapStatus status = mMapView.getMapStatus();
            status.centerPtX = (bound.leftBottomPt.x + bound.rightTopPt.x) / 2.0;
            status.centerPtY = (bound.leftBottomPt.y + bound.rightTopPt.y) / 2.0;
            status.level = level;
            mMapView.setMapStatus(status);
        }
    }


    @Override
    public void setMapStatus(MapStatus status) {
        // Uses the factory's view at call time rather than the held mMapView.
        MapViewFactory.getInstance().getMapView().setMapStatus(status);
    }

    @Override
    public float getZoomToBound(MapBound bound) {
        return MapInfoProvider.getMapInfo().getZoomToBound(bound);
    }

    @Override
    public float getZoomToBound(MapBound bound, int widthPix, int heightPix) {
        return MapInfoProvider.getMapInfo().getZoomToBound(bound, widthPix, heightPix);
    }

    @Override
    public void markPois(String json) {

    }

    @Override
    public void animateTo(MapStatus st, int milliSec) {
        MapViewFactory.getInstance().getMapView().animateTo(st, milliSec);
    }

    @Override
    public ItemizedOverlay createItemizedOverlay(Drawable defaultMark) {
        MapGLSurfaceView surfaceView = MapViewFactory.getInstance().getMapView();
        // Bound to the factory's current view, with defaultMark as the marker used for its items.
        return new ItemizedOverlay<>(defaultMark, surfaceView);
    }

    @Override
    public void refreshOverlay(Overlay overlay) {
        if (mMapView != null) {
            mMapView.refresh(overlay);
        }
    }

    @Override
    public void setMapPositionStatus(MapViewConfig.PositionStatus pos){
        // The config is updated before the event is posted, so any subscriber that reads
        // MapViewConfig sees the new status.
        MapViewConfig.getInstance().setPositionStatus(pos);
        EventBus.getDefault().post(new CurrentMapStatusEvent(pos));
    }

    @Override
    public MapViewConfig.PositionStatus getMapPositionStatus(){
        return MapViewConfig.getInstance().getPositionStatus();
    }

    @Override
    public MapViewConfig.MapMode getMapMode(){
        return MapViewConfig.getInstance().getMapMode();
    }

    @Override
    public void setMapMode(MapViewConfig.MapMode mapMode){
        // A null view or mode leaves both the config and the map unchanged.
        if(mMapView == null || mapMode == null){
            return ;
        }
        MapViewConfig.MapMode curMode = MapViewConfig.getInstance().getMapMode();
        // Re-selecting the current mode returns early, avoiding a redundant animation.
        if (mapMode.equals(curMode)) {
            return;
        }
        // The status is read once up front. The 2D and 3D cases change only its overlooking tilt
        // and animate to it over 300 ms.
        MapStatus mapStatus = mMapView.getMapStatus();
        switch (mapMode) {
            // Both 2D and 3D turn satellite imagery off, so leaving SATELLITE for either drops the
            // imagery.
            case _2D:
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                mMapView.setSatellite(false);
                mapStatus.overlooking = 0;
                mMapView.animateTo(mapStatus, 300);
                break;
            case _3D:
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._3D);
                mMapView.setSatellite(false);
                mapStatus.overlooking = -45;
                mMapView.animateTo(mapStatus, 300);
                break;
            // SATELLITE keeps the current tilt and does not animate, so switching from 3D leaves
            // the map tilted.
            case SATELLITE:
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
                mMapView.setSatellite(true);
                break;
            default:
                break;
        }
    }

    /**
     * The holder idiom creates the single instance, and so captures the map view, on the first
     * getInstance call.
     */
    static class Holder {
        static final ComMapApi sInstance = new ComMapApiImp();
    }
}
