package com.baidu.baidumaps.openmap.standin;

import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;
import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stands in for the app's open map server (qt=openmap and qt=openlist, answered in the search
 * protocol's protobuf form). A small HTTP server on this machine; start() points the open map
 * client at it through the system property "com.baidu.baidumaps.openmap.server"
 * (OpenMapRequester.SERVER_PROPERTY).
 *
 * Answers from the data file openmap/data.json: openmap gives the open maps of the file in every
 * city; openlist gives the style and the places of the map "map_id", each with its "distance" from
 * the request's "location" (x,y in map units; those within "radius" when asked, and within
 * "bounds", "x1,y1;x2,y2" from left bottom to right top, when sent), ten a page by "page_index" (0
 * when absent), and an error result for a map the file doesn't hold. Anything else is not found
 * (404).
 */
public final class OpenMapServerStandIn extends ServerStandIn {

    private static final int PAGE_SIZE = 10;

    private final JSONObject data;

    private OpenMapServerStandIn(JSONObject data) {
        super("com.baidu.baidumaps.openmap.server");
        this.data = data;
    }

    public static OpenMapServerStandIn start() throws IOException {
        return start(new OpenMapServerStandIn(data("/openmap/data.json")));
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException, JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] answer = null;
        String qt = param(query, "qt");
        JSONArray messages = new JSONArray().put(new JSONObject().put("_", "Result").put("1 error", 0));
        if ("openmap".equals(qt)) {
            JSONObject openmap = new JSONObject().put("_", "Openmap");
            JSONArray maps = data.getJSONArray("maps");
            for (int i = 0; i < maps.length(); i++) {
                JSONObject map = maps.getJSONObject(i);
                openmap.append("1 info", new JSONObject().put("1 brand", map.getString("brand"))
                        .put("2 id", map.getString("id")).put("3 defaultGeotableId", map.getString("geotable"))
                        .put("4 src", map.getString("src")));
            }
            answer = ShadowJNISearchEngine.blob(messages.put(openmap));
        } else if ("openlist".equals(qt)) {
            JSONObject list = data.getJSONObject("lists").optJSONObject(param(query, "map_id"));
            if (list == null) {
                messages.getJSONObject(0).put("1 error", 1);
            } else {
                JSONArray all = list.getJSONArray("contents");
                JSONArray contents = new JSONArray();
                String asked = param(query, "radius");
                double radius = asked != null ? Integer.parseInt(asked) : Double.POSITIVE_INFINITY;
                double[] at = numbers(param(query, "location"));
                String bounds = param(query, "bounds");
                double[] box = numbers(bounds != null ? bounds : "-Infinity,-Infinity;Infinity,Infinity");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject content = new JSONObject(all.getJSONObject(i).toString());
                    JSONArray point = content.getJSONArray("location");
                    double x = point.getDouble(0);
                    double y = point.getDouble(1);
                    long distance = Math.round(Math.hypot(x - at[0], y - at[1]));
                    if (distance <= radius && x >= box[0] && y >= box[1] && x <= box[2] && y <= box[3]) {
                        contents.put(content.put("distance", distance));
                    }
                }
                String page = param(query, "page_index");
                int from = (page != null ? Integer.parseInt(page) : 0) * PAGE_SIZE;
                JSONObject listData = new JSONObject().put("2 total", contents.length())
                        .put("3 size", Math.max(0, Math.min(PAGE_SIZE, contents.length() - from)));
                for (int i = from; i < contents.length() && i < from + PAGE_SIZE; i++) {
                    listData.append("1 contents", contents.getJSONObject(i).toString());
                }
                messages.put(new JSONObject().put("_", "Openlist").put("1 data", listData)
                        .put("2 style", new JSONObject().put("1 category", list.getString("category"))
                                .put("2 infowindowStyle", list.getJSONObject("style").toString())));
            }
            answer = ShadowJNISearchEngine.blob(messages);
        }
        send(exchange, "application/octet-stream", answer);
    }

    /** The numbers of a "x,y" point or a "x1,y1;x2,y2" box. */
    private static double[] numbers(String text) {
        String[] parts = text.split("[,;]");
        double[] numbers = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Double.parseDouble(parts[i]);
        }
        return numbers;
    }
}
