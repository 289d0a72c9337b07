package com.baidu.mapframework.place;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 存储客户端的收藏夹Poi点的信息类
 */
public class FavPoiInfo {
    /**
     * POI 的类型
     */
    public int poiType;

    /**
     * POI名称
     */
    public String poiName;

    /**
     * POI的地址
     */
    public String content;

    /**
     * POI的经纬度坐标
     */
    public Point pt;

    /**
     * POI的详细名称
     */
    public String placeName;

    /**
     * POI的uid
     */
    public String poiId;

    /**
     * 城市ID
     */
    public int cityid;

    /**
     * 搜索结果类型
     */
    public int resultType;

    /**
     * Poi类型，1 POI;2家乡(已废弃) ;3 公司(已废弃)
     */
    public int poiStyle;

    /**
     * 服务商返回的POI的详细信息
     */
    public String jsonResult;

    /**
     * 服务商返回的POI的电话
     */
    public String tel;

    /**
     * 图片URL
     */
    public String imageUrl;

    /**
     * 景点评分信息
     */
    public String placeRate;

    /**
     * 景点价格信息
     */
    public String placePrice;
    
    /**
     * 评论数量
     */
    public int commentNum;

}
