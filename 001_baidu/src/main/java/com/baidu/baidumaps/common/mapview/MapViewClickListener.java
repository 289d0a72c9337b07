package com.baidu.baidumaps.common.mapview;

import android.content.Context;

import com.baidu.baidumaps.mylocation.event.PlaceItem;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Overlay;

import de.greenrobot.event.EventBus;

/**
 * The app's default map click handling: the compass turns the map back to north, a tap on my
 * location or on a marked place shows it in the location bar, and an item tap goes to the
 * listener's own onTap methods first and then to the itemized overlays.
 */
public class MapViewClickListener extends BaseMapViewListener {

    public MapViewClickListener() {
    }

    public MapViewClickListener(Context context) {
        super(context);
    }

    @Override
    protected void onCompassClick(MapObj mapObj) {
        MapStatus status = mMapView.getMapStatus();
        status.rotation = 0;
        status.overlooking = 0;
        mMapView.animateTo(status, 300);
    }

    @Override
    protected void onLocationPointClick(MapObj mapObj) {
        EventBus.getDefault().post(new PointItem("我的位置", toGeoPoint(mapObj)));
    }

    @Override
    protected void onFavouritePoiClick(MapObj mapObj) {
        showPoiDetailAt(toGeoPoint(mapObj));
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {
        showPoiDetailAt(toGeoPoint(mapObj));
    }

    /**
     * Shows the point in the location bar, which looks up its address.
     */
    protected void showPoiDetailAt(GeoPoint geoPt) {
        EventBus.getDefault().post(new PlaceItem("地图上的点", geoPt));
    }

    /**
     * An item tap by index; true stops it from reaching the overlays.
     */
    public boolean onTap(int index) {
        return false;
    }

    /**
     * An item tap by point; true stops it from reaching the overlays.
     */
    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        return false;
    }

    @Override
    public void onClickedItem(int index, GeoPoint pt, int layerId) {
        if (onTap(pt, mMapView) || onTap(index)) {
            return;
        }
        for (Overlay overlay : mMapView.getOverlays()) {
            if (overlay.mType != 27 || pt == null) {
                continue;
            }
            ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
            if (!itemized.onTap(pt, mMapView) && index != -1 && layerId == overlay.mLayerID) {
                itemized.onTap(index);
            }
        }
    }

    private static GeoPoint toGeoPoint(MapObj mapObj) {
        return new GeoPoint(mapObj.geoPt.y, mapObj.geoPt.x);
    }
}
