package com.baidu.mapframework.common.mapview;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * 整个程序共用的地图视图。各页面把同一个视图挂到自己的容器里，退出时把地图状态存入
 * MapViewConfig，下次初始化时恢复。
 */
public class MapViewFactory {

    private static MapViewFactory sInstance;

    private MapGLSurfaceView mMapView;
    private MapGLSurfaceView mDuplicateMapView;
    private boolean mInited;

    private MapViewFactory() {
    }

    public static synchronized MapViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MapViewFactory();
        }
        return sInstance;
    }

    public MapGLSurfaceView getMapView() {
        if (mMapView == null) {
            mMapView = new MapGLSurfaceView(MapSdk.getContext());
        }
        return mMapView;
    }

    /**
     * 街景页上的第二个地图视图
     */
    public MapGLSurfaceView getDuplicateMapView() {
        if (mDuplicateMapView == null) {
            mDuplicateMapView = new MapGLSurfaceView(MapSdk.getContext());
        }
        return mDuplicateMapView;
    }

    /**
     * 把保存的地图状态、模式和路况设置到地图上。只在第一次调用、以及地图视图离开它的容器（如地图页面重新创建）后的第一次调用时生效并返回 true。
     */
    public boolean initMapView(MapGLSurfaceView mapView) {
        if (mInited) {
            return false;
        }
        mInited = true;
        MapViewConfig config = MapViewConfig.getInstance();
        MapStatus status = mapView.getMapStatus();
        if (config.getCenterPtX() != 0 && config.getCenterPtY() != 0) {
            status.centerPtX = config.getCenterPtX();
            status.centerPtY = config.getCenterPtY();
        }
        status.level = config.getLevel();
        status.overlooking = config.getOverlook();
        status.rotation = config.getRotation();
        mapView.setMapStatus(status);
        mapView.setSatellite(config.getMapMode() == MapViewConfig.MapMode.SATELLITE);
        mapView.setTraffic(config.isTraffic());
        return true;
    }

    /**
     * @param type 0 把地图视图移到 container 中，1 把它从 container 中移除
     */
    public void relayoutMapView(ViewGroup container, int type) {
        MapGLSurfaceView mapView = getMapView();
        ViewParent parent = mapView.getParent();
        if (type == 0) {
            if (parent == container) {
                return;
            }
            if (parent != null) {
                ((ViewGroup) parent).removeView(mapView);
            }
            container.addView(mapView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (type == 1 && parent == container) {
            container.removeView(mapView);
            mInited = false;
        }
    }

    /**
     * 记下当前地图状态，下次启动时由 initMapView 恢复
     */
    public void saveMapStatus() {
        if (mMapView == null) {
            return;
        }
        MapStatus status = mMapView.getMapStatus();
        MapViewConfig config = MapViewConfig.getInstance();
        config.setCenterPtX((int) status.centerPtX);
        config.setCenterPtY((int) status.centerPtY);
        config.setLevel((int) status.level);
        config.setOverlook((int) status.overlooking);
        config.setRotation((int) status.rotation);
    }

    /**
     * 让引擎把地图缓存写到磁盘
     */
    public void saveMapCache() {
        if (mMapView != null && mMapView.getController() != null
                && mMapView.getController().getBaseMap() != null) {
            mMapView.getController().getBaseMap().SaveCache();
        }
    }

    public void destroy() {
        saveMapStatus();
        mMapView = null;
        mDuplicateMapView = null;
        mInited = false;
    }
}
