package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * 公交线路详情：一条或几条线路
 */
public class BusDetailResult {

    /** 一条线路 */
    public static class OneLineInfo {

        /** 一个站点 */
        public static class Station {

            /** 站点可换乘的地铁线 */
            public static class SubwayInfo {
                public String name;
                /** 线路颜色，如 "#ff0000" */
                public String backgroundColor;
            }

            /** 实时公交 */
            public static class RealTimeInfo {
                public NextVehicle nextVehicle = new NextVehicle();
            }

            /** 下一班车 */
            public static class NextVehicle {
                public boolean has_next_vehicle;
            }

            public String name;
            public String uid;
            public Point pt;
            public ArrayList<SubwayInfo> subwaysInfo;
            /** 没有实时公交时为 null */
            public RealTimeInfo realTimeInfo;

            public boolean hasValidRealTimeInfo() {
                return realTimeInfo != null;
            }
        }

        public String uid;
        public String name;
        public String starttime;
        public String endtime;
        /** 最高票价（分） */
        public int maxprice;
        /** 是否可用月票 */
        public boolean ismonticket;
        /** 离当前位置最近的站点序号 */
        public int nearestStationIdx = -1;
        final ArrayList<Station> stations = new ArrayList<Station>();

        public ArrayList<Station> getStations() {
            return stations;
        }

        public Station getStations(int index) {
            return stations.get(index);
        }
    }

    final ArrayList<OneLineInfo> details = new ArrayList<OneLineInfo>();
    /** 实时公交的提示类型，0 为没有实时公交 */
    public int rtinfoSY;
    /** 实时公交的刷新间隔（秒），0 为不刷新 */
    public int rtbusUpdateTime;

    public ArrayList<OneLineInfo> getDetails() {
        return details;
    }

    public OneLineInfo getDetails(int index) {
        return details.get(index);
    }
}
