package com.baidu.mapframework.common.beans.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 图层上的某一项被点击
 */
public class OverlayItemClickedEvent {
    public final int index;
    public final GeoPoint geoPoint;
    public final int layerId;

    public OverlayItemClickedEvent(int index, GeoPoint geoPoint, int layerId) {
        this.index = index;
        this.geoPoint = geoPoint;
        this.layerId = layerId;
    }
}
