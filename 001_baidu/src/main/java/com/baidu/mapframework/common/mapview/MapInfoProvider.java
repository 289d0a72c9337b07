package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * 共用地图视图上的只读查询
 */
public class MapInfoProvider {

    private static final MapInfo MAP_INFO = new MapInfo() {

        @Override
        public MapStatus getMapStatus() {
            return MapViewFactory.getInstance().getMapView().getMapStatus();
        }

        /**
         * 由 RoamCityDetector 在地图移动后查询并保存的城市
         */
        @Override
        public int getMapCenterCity() {
            return GlobalConfig.getInstance().getRoamCityId();
        }

        @Override
        public float getMapLevel() {
            return MapViewFactory.getInstance().getMapView().getZoomLevel();
        }

        @Override
        public GeoPoint getMapCenter() {
            MapStatus status = getMapStatus();
            return new GeoPoint(status.centerPtY, status.centerPtX);
        }

        @Override
        public float getZoomToBound(MapBound bound) {
            return MapViewFactory.getInstance().getMapView().getZoomToBound(bound);
        }

        @Override
        public float getZoomToBound(MapBound bound, int width, int height) {
            return MapViewFactory.getInstance().getMapView().getZoomToBound(bound, width, height);
        }

        @Override
        public MapBound getMapBound() {
            MapStatus status = getMapStatus();
            return new MapBound((int) status.geoRound.left, (int) status.geoRound.bottom,
                    (int) status.geoRound.right, (int) status.geoRound.top);
        }
    };

    public static MapInfo getMapInfo() {
        return MAP_INFO;
    }
}
