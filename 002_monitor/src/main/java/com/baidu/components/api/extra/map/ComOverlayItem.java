package com.baidu.components.api.extra.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

/**
 * 组件在地图上添加的覆盖物项
 */
public class ComOverlayItem extends OverlayItem {

    public ComOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}
