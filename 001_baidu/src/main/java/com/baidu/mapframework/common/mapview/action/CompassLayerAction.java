package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 把指南针放到地图首页左上角。地图转动或俯视时引擎才画出指南针，hidetime 之后自动隐藏。
 */
public class CompassLayerAction implements Stateful {

    private static final String COMPASS_DATA = "{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}";

    @Override
    public void onStateCreate() {
        CompassOverlay compassOverlay = (CompassOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(CompassOverlay.class);
        if (compassOverlay != null) {
            float density = SysOSAPIv2.getInstance().getDensity();
            compassOverlay.setData(String.format(COMPASS_DATA, (int) (26 * density), (int) (90 * density)));
            compassOverlay.SetOverlayShow(true);
            compassOverlay.UpdateOverlay();
        }
    }

    @Override
    public void onStateDestroy() {
    }
}
