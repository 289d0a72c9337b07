package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Holds the navigation map view that is on screen.
 */
public class BNMapViewFactory {

    private static final BNMapViewFactory sInstance = new BNMapViewFactory();

    private MapGLSurfaceView mMapView = null;

    public static BNMapViewFactory getInstance() {
        return sInstance;
    }

    public void attachMapView(MapGLSurfaceView mapView) {
        mMapView = mapView;
    }

    public MapGLSurfaceView getMainMapView() {
        return mMapView;
    }

    public void dettachMapView() {
        mMapView = null;
    }
}
