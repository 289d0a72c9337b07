package com.baidu.mapframework.common.beans.map;

/**
 * 地图视图的重新布局：0 添加地图视图，1 移除地图视图
 */
public class MapViewEvent {
    public final int relayoutMapView;

    public MapViewEvent(int relayoutMapView) {
        this.relayoutMapView = relayoutMapView;
    }
}
