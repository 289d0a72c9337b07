package com.baidu.platform.comapi.favorite;

/**
 * 路线检索历史：起终点、当时的城市与路线类型
 */
public class RouteHistoryInfo extends FavHistoryInfo {
    public FavNode startNode;
    public FavNode endNode;
    public int curCityId;
    public int pathType;

    /** 历史的键：起点名与终点名，如 "天安门->西单" */
    public String generateKey() {
        return (startNode != null ? startNode.name : "") + "->" + (endNode != null ? endNode.name : "");
    }
}
