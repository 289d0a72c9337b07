package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * 反地理编码结果：地址、结构化地址、附近描述及周边 POI
 */
public class AddrResult {

    /** 结构化地址 */
    public static class AddressDetail {
        public int cityCode;
        public String cityName;
        public String street;
        public String streetNum;
    }

    /** 周边 POI */
    public static class GeoPoiInfo {
        public String name;
        public String uid;
        public String addr;
        public String tel;
        public int pano;
        public String indoorPano;
        Point point;

        public Point getPoint() {
            return point;
        }
    }

    public String address;
    public AddressDetail addressDetail = new AddressDetail();
    public String nearby;
    /** 1 when the place has a street view */
    public int pano;
    public String indoorPano;
    public String streetId;
    Point point;
    ArrayList<GeoPoiInfo> surroundPoi;

    public Point getPoint() {
        return point;
    }

    public ArrayList<GeoPoiInfo> getSurround_poi() {
        return surroundPoi;
    }
}
