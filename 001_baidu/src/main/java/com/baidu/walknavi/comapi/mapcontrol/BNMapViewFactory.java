/*
 * Keeps a single MapGLSurfaceView reference in a static field, reached through a lazily created
 * singleton: attachMapView stores it, getMainMapView returns it and dettachMapView clears it.
 */
package com.baidu.walknavi.comapi.mapcontrol;

import com.baidu.platform.comapi.map.MapGLSurfaceView;

/**
 * 持有地图主View(MapGLSurfaceView)引用的单例
 */
public class BNMapViewFactory {
    private static MapGLSurfaceView sMapViewInstance = null;

    /**
     * 获取单例
     */
    public static BNMapViewFactory getInstance() {
        return Holder.sInstance;
    }


    /**
     * 保存地图主View引用
     */
    public void attachMapView(MapGLSurfaceView mapView) {
        sMapViewInstance = mapView;
    }

    /**
     * 返回主View实例
     */
    public MapGLSurfaceView getMainMapView() {
        return sMapViewInstance;
    }


    /**
     * 释放地图主View引用
     */
    public void dettachMapView() {
        if (sMapViewInstance != null) {
            if (sMapViewInstance != null) {
            }
            sMapViewInstance = null;
        }
    }

    /**
     * The holder class loads on the first getInstance call, so class initialisation creates the
     * instance exactly once without locking.
     */
    static class Holder {
        static final BNMapViewFactory sInstance = new BNMapViewFactory();


    }
}
