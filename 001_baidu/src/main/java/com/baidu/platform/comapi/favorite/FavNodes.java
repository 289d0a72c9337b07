package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏与历史里的点（FavNode）与 JSON 的互转
 */
final class FavNodes {

    private FavNodes() {
    }

    static JSONObject toJson(FavNode node) throws JSONException {
        if (node == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        o.put("name", node.name);
        o.put("type", node.type);
        o.put("uid", node.uId);
        o.put("city", node.cityId);
        if (node.pt != null) {
            o.put("x", node.pt.x);
            o.put("y", node.pt.y);
        }
        return o;
    }

    static FavNode fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        FavNode node = new FavNode();
        node.name = o.optString("name", null);
        node.type = o.optInt("type");
        node.uId = o.optString("uid", null);
        node.cityId = o.optInt("city");
        if (o.has("x")) {
            node.pt = new Point(o.optInt("x"), o.optInt("y"));
        }
        return node;
    }
}
