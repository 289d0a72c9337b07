package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线检索历史：键由 RouteHistoryInfo.generateKey 生成，值含起终点
 */
class RouteSearchHistory extends PoiSearchHistory {

    @Override
    int historyType() {
        return FavType.ROUTE_HISTORY_RESULT;
    }

    @Override
    JSONObject toJson(FavHistoryInfo info) {
        JSONObject o = super.toJson(info);
        if (info instanceof RouteHistoryInfo) {
            RouteHistoryInfo route = (RouteHistoryInfo) info;
            try {
                o.put("city", route.curCityId);
                o.put("path_type", route.pathType);
                o.put("start", FavNodes.toJson(route.startNode));
                o.put("end", FavNodes.toJson(route.endNode));
            } catch (JSONException e) {
                // 键都不为 null
            }
        }
        return o;
    }

    @Override
    FavHistoryInfo fromJson(JSONObject o) {
        RouteHistoryInfo route = (RouteHistoryInfo) read(o, new RouteHistoryInfo());
        route.curCityId = o.optInt("city");
        route.pathType = o.optInt("path_type");
        route.startNode = FavNodes.fromJson(o.optJSONObject("start"));
        route.endNode = FavNodes.fromJson(o.optJSONObject("end"));
        return route;
    }
}
