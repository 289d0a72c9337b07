/*
 * Map click listener that drops most tap handling while the current map view is in street-road
 * mode. Each override asks MapViewFactory's current map view for isStreetRoad at the moment of the
 * click. It delegates to MapViewClickListener only when that is false, and the onTap overrides
 * then return false. The compass click always runs the parent handler and then posts an EmptyStub
 * on the default EventBus.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;

import com.baidu.baidumaps.common.events.EmptyStub;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StreetRoadMapView extends MapViewClickListener {

    public StreetRoadMapView() {
    }

    public StreetRoadMapView(Context context) {
        super(context);
    }

    /**
     * Checked on each click rather than cached, so a mode switch takes effect on the next tap.
     */
    @Override
    protected void onLocationPointClick(MapObj mapLayer) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onLocationPointClick(mapLayer);
        }
    }

    @Override
    protected void onCompassClick(MapObj mapLayer) {
        // The compass keeps working in street-road mode, and the EmptyStub is posted after the
        // parent handler in either mode.
        super.onCompassClick(mapLayer);
        EventBus.getDefault().post(new EmptyStub());
    }

    @Override
    protected void onFavouritePoiClick(MapObj mapLayer) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onFavouritePoiClick(mapLayer);
        }
    }

    /**
     * In street-road mode, returning false reports the tap as unhandled and the parent is not
     * called.
     */
    @Override
    public boolean onTap(int index) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return super.onTap(index);
        }
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            return super.onTap(point, mapView);
        }
        return false;
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onPoiMarkerClick(mapObj);
        }
    }

    /**
     * Also guarded, so a call from elsewhere in the class hierarchy is dropped in street-road mode
     * too.
     */
    @Override
    protected void showPoiDetailAt(GeoPoint geoPt) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.showPoiDetailAt(geoPt);
        }
    }

    /**
     * Background taps are dropped in street-road mode as well.
     */
    @Override
    public void onClickedBackground(int x, int y) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedBackground(x, y);
        }
    }

    @Override
    public void onClickedPopup(int index) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedPopup(index);
        }
    }

    @Override
    public void onClickedItem(int itemId, GeoPoint bottomPt, int layerId) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedItem(itemId, bottomPt, layerId);
        }
    }

    /**
     * The list handlers for indoor, ItsMapObj, route, POI and route-label objects all share this
     * guard and ignore their lists in street-road mode.
     */
    @Override
    public void onClickedIndoorMapObj(List<MapObj> arrayObjs) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedIndoorMapObj(arrayObjs);
        }
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> arrayObjs) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedItsMapObj(arrayObjs);
        }
    }

    @Override
    public void onClickedRouteObj(List<MapObj> arrayObjs) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedRouteObj(arrayObjs);
        }
    }

    @Override
    public void onClickedPoiObj(List<MapObj> arrayObjs) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedPoiObj(arrayObjs);
        }
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
        if (!MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            super.onClickedRouteLabelObj(routeObjArray);
        }
    }
}
