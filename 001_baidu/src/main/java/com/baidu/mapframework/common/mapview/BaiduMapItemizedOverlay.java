package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/**
 * 共用地图视图上的一个标注图层，点击交给 OnTapListener
 */
public class BaiduMapItemizedOverlay extends ItemizedOverlay {

    public interface OnTapListener {
        boolean onTap(int index);

        boolean onTap(GeoPoint point, MapGLSurfaceView mapView);
    }

    private static BaiduMapItemizedOverlay sInstance;

    private OnTapListener mOnTapListener;

    private BaiduMapItemizedOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
    }

    public static synchronized BaiduMapItemizedOverlay getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduMapItemizedOverlay();
        }
        return sInstance;
    }

    public void setOnTapListener(OnTapListener listener) {
        mOnTapListener = listener;
    }

    /**
     * 加到地图上并刷新
     */
    public void show() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }
        mapView.refresh(this);
    }

    public void hide() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        mapView.removeOverlay(this);
        mapView.refresh(this);
    }

    @Override
    public boolean onTap(int index) {
        if (mOnTapListener != null && mOnTapListener.onTap(index)) {
            return true;
        }
        return super.onTap(index);
    }

    @Override
    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        if (mOnTapListener != null && mOnTapListener.onTap(point, mapView)) {
            return true;
        }
        return super.onTap(point, mapView);
    }
}
