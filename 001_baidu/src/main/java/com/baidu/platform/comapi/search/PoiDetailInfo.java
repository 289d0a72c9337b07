package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * POI 详情
 */
public class PoiDetailInfo {

    /** 途经本站的公交线路 */
    public static class BusLine {
        public String uid;
        public String name;
        public String addr;
        /** 实时公交信息（HTML） */
        public String rtbusInfo;

        public boolean hasValidRealTimeInfo() {
            return rtbusInfo != null && rtbusInfo.length() > 0;
        }
    }

    /** 深度信息（行业详情参数） */
    public class DeepDetail {
        public HashMap<String, Object> placeParam;
    }

    public int mResultType = -1;
    public String uid;
    public String name;
    public String addr;
    public String tel;
    public int type;
    public int cityId;
    public Point geo;
    public String streetId;
    public int pano;
    public String indoor_pano;
    public String poi_type_text;
    /** What is near the place, from its address search */
    public String nearby;
    /** 实时公交更新时间（秒） */
    public int rtbusUpdateTime;
    final ArrayList<BusLine> busLines = new ArrayList<BusLine>();
    private DeepDetail deepDetail;

    public ArrayList<BusLine> getAllBusLines() {
        return busLines;
    }

    public DeepDetail getDeepDetail() {
        return deepDetail;
    }

    public void setDeepDetail(DeepDetail deepDetail) {
        this.deepDetail = deepDetail;
    }
}
