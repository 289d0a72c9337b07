package com.baidu.components.radar.standin;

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
 * Answers from the data file radar/data.json: every place is in its city; the nearby search counts
 * each kind that "wd" names ("$$" between kinds) as the file gives it. Anything else is not found
 * (404).
 */
public final class RadarServerStandIn extends ServerStandIn {

    private final JSONObject data;

    private RadarServerStandIn(JSONObject data) {
        super("com.baidu.components.radar.server");
        this.data = data;
    }

    public static RadarServerStandIn start() throws IOException {
        return start(new RadarServerStandIn(data("/radar/data.json")));
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject answer = null;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/geocoder")) {
                answer = new JSONObject().put("status", "OK").put("result", data.getJSONObject("city"));
            } else if ("nba".equals(param(query, "qt"))) {
                JSONArray counts = new JSONArray();
                JSONObject known = data.getJSONObject("counts");
                for (String kind : param(query, "wd").split("\\$\\$")) {
                    counts.put(new JSONObject().put("return_query", kind).put("total", known.optInt(kind)));
                }
                answer = new JSONObject().put("result", new JSONObject().put("result_array", counts));
            }
        } catch (JSONException e) {
            answer = null;
        }
        send(exchange, JSON, answer == null ? null : answer.toString().getBytes("UTF-8"));
    }
}
