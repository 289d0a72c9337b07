package com.baidu.components.radar.standin;

import android.os.Bundle;

import com.baidu.nplatform.comjni.tools.ShadowJNITools;
import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;
import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stands in for the radar's servers: the geocoder (the city of a place) and the nearby search
 * (qt=nba, how many places of each kind lie around). A small HTTP server on this machine; start()
 * points the radar at it through the system property "com.baidu.components.radar.server"
 * (RadarManager.SERVER_PROPERTY).
 *
 * Answers from the search engine stand-in's places (searchengine/data.json): the geocoder gives the
 * city of the place nearest to "location" ("lat,lng" in degrees); the nearby search counts, for
 * each kind that "wd" names ("$$" between kinds), the places of that kind (in name or "kinds")
 * within "r" of the point "nb_x", "nb_y" (map units). Anything else is not found (404).
 */
public final class RadarServerStandIn extends ServerStandIn {

    private RadarServerStandIn() {
        super("com.baidu.components.radar.server");
    }

    public static RadarServerStandIn start() throws IOException {
        return start(new RadarServerStandIn());
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject answer = null;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/geocoder")) {
                String[] at = param(query, "location").split(",");
                Bundle mc = ShadowJNITools.LL2MC(Double.parseDouble(at[1]), Double.parseDouble(at[0]));
                JSONObject city = ShadowJNISearchEngine.cityOf(ShadowJNISearchEngine.nearest(mc.getInt("MCx"),
                        mc.getInt("MCy"), Double.MAX_VALUE).getString("city"));
                answer = new JSONObject().put("status", "OK").put("result", new JSONObject().put("cityCode", city.getString("2 code"))
                        .put("addressComponent", new JSONObject().put("city", city.getString("1 name"))));
            } else if ("nba".equals(param(query, "qt"))) {
                double x = Double.parseDouble(param(query, "nb_x"));
                double y = Double.parseDouble(param(query, "nb_y"));
                double r = Double.parseDouble(param(query, "r"));
                JSONArray pois = ShadowJNISearchEngine.data().getJSONArray("pois");
                JSONArray counts = new JSONArray();
                for (String kind : param(query, "wd").split("\\$\\$")) {
                    int total = 0;
                    for (int i = 0; i < pois.length(); i++) {
                        JSONObject poi = pois.getJSONObject(i);
                        int[] xy = ShadowJNISearchEngine.point(poi.getString("3 geo"));
                        if (ShadowJNISearchEngine.answers(poi, kind) && Math.hypot(xy[0] - x, xy[1] - y) <= r) {
                            total++;
                        }
                    }
                    counts.put(new JSONObject().put("return_query", kind).put("total", total));
                }
                answer = new JSONObject().put("result", new JSONObject().put("result_array", counts));
            }
        } catch (JSONException e) {
            answer = null;
        }
        send(exchange, JSON, answer == null ? null : answer.toString().getBytes("UTF-8"));
    }
}
