package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.basestruct.WpNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的路线（最多 200 条）
 */
public class FavoriteRoutes extends FavRecords<FavSyncRoute> {

    private static FavoriteRoutes instance;

    private FavoriteRoutes() {
        super(200);
    }

    public static synchronized FavoriteRoutes getRouteInstance() {
        if (instance == null) {
            instance = new FavoriteRoutes();
        }
        return instance;
    }

    public static synchronized void destroyRouteFav() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /** 名称为空或已有同名收藏返回 -1，已满返回 -2，写入失败返回 0，成功返回 1 */
    public int addFavRouteInfo(String name, FavSyncRoute route) {
        if (route != null && route.addTimesec == null) {
            route.addTimesec = String.valueOf(System.currentTimeMillis());
        }
        return add(name, route);
    }

    public boolean deleteFavRoute(String key) {
        return delete(key);
    }

    public int reName(String oldKey, String newName) {
        return rename(oldKey, newName);
    }

    public boolean updateDetailFavRouteInfo(String key, FavSyncRoute route) {
        return update(key, route);
    }

    public FavSyncRoute getFavRouteInfo(String key) {
        return get(key);
    }

    /** 路线类型相同、起终点坐标相同的收藏的键 */
    public String getExistKeyByInfo(FavSyncRoute route) {
        return findKey(route);
    }

    public ArrayList<String> getFavRouteGenInfo() {
        return keys();
    }

    public ArrayList<String> getFavRouteValidGenInfo() {
        return validKeys();
    }

    public void clearAllRoutes() {
        clearAll();
    }

    @Override
    void setName(FavSyncRoute route, String name) {
        route.pathName = name;
    }

    @Override
    String getName(FavSyncRoute route) {
        return route.pathName;
    }

    @Override
    boolean isSync(FavSyncRoute route) {
        return route.isSync;
    }

    @Override
    void setSync(FavSyncRoute route, boolean sync) {
        route.isSync = sync;
    }

    @Override
    int getAction(FavSyncRoute route) {
        return route.actionType;
    }

    @Override
    void setAction(FavSyncRoute route, int action) {
        route.actionType = action;
    }

    @Override
    void copyIds(FavSyncRoute from, FavSyncRoute to) {
        to.nId = from != null ? from.nId : 0;
        to.dataVersion = from != null ? from.dataVersion : 0;
    }

    @Override
    boolean isSame(FavSyncRoute a, FavSyncRoute b) {
        return a.pathType == b.pathType && a.startNode != null && b.startNode != null && a.endNode != null
                && b.endNode != null && a.startNode.pt != null && a.startNode.pt.equals(b.startNode.pt)
                && a.endNode.pt != null && a.endNode.pt.equals(b.endNode.pt);
    }

    @Override
    String toJson(FavSyncRoute route) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", route.pathName);
            o.put("path_type", route.pathType);
            o.put("city", route.cityId);
            o.put("bus_type", route.busType);
            o.put("bus_id", route.busId);
            o.put("plan", route.planKind);
            o.put("start", FavNodes.toJson(route.startNode));
            o.put("end", FavNodes.toJson(route.endNode));
            o.put("time", route.addTimesec);
            o.put("data", route.routeJsonData);
            o.put("has_data", route.bHaveData);
            o.put("sync", route.isSync);
            o.put("id", route.nId);
            o.put("action", route.actionType);
            o.put("version", route.dataVersion);
            if (route.wpnodes != null) {
                JSONArray wps = new JSONArray();
                for (WpNode wp : route.wpnodes) {
                    JSONObject w = new JSONObject().put("name", wp.name);
                    if (wp.pt != null) {
                        w.put("x", wp.pt.x).put("y", wp.pt.y);
                    }
                    wps.put(w);
                }
                o.put("wp", wps);
            }
        } catch (JSONException e) {
            // 键都不为 null
        }
        return o.toString();
    }

    @Override
    FavSyncRoute fromJson(JSONObject o) {
        FavSyncRoute route = new FavSyncRoute();
        route.pathName = o.optString("name", null);
        route.pathType = o.optInt("path_type");
        route.cityId = o.optInt("city");
        route.busType = o.optInt("bus_type");
        route.busId = o.optInt("bus_id");
        route.planKind = o.optInt("plan");
        route.startNode = FavNodes.fromJson(o.optJSONObject("start"));
        route.endNode = FavNodes.fromJson(o.optJSONObject("end"));
        route.addTimesec = o.optString("time", null);
        route.routeJsonData = o.optString("data", null);
        route.bHaveData = o.optBoolean("has_data");
        route.isSync = o.optBoolean("sync");
        route.nId = o.optInt("id");
        route.actionType = o.optInt("action");
        route.dataVersion = o.optInt("version");
        JSONArray wps = o.optJSONArray("wp");
        if (wps != null) {
            route.wpnodes = new ArrayList<WpNode>();
            for (int i = 0; i < wps.length(); i++) {
                JSONObject w = wps.optJSONObject(i);
                WpNode wp = new WpNode();
                wp.name = w.optString("name", null);
                if (w.has("x")) {
                    wp.pt = new Point(w.optInt("x"), w.optInt("y"));
                }
                route.wpnodes.add(wp);
            }
        }
        return route;
    }
}
