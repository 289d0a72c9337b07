package com.baidu.components.radar.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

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
public final class RadarServerStandIn implements HttpHandler {

    private final HttpServer server;
    private final JSONObject data;

    private RadarServerStandIn(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static RadarServerStandIn start() throws IOException {
        JSONObject data;
        try (InputStream in = RadarServerStandIn.class.getResourceAsStream("/radar/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        RadarServerStandIn standIn = new RadarServerStandIn(server, data);
        server.createContext("/", standIn);
        server.start();
        System.setProperty("com.baidu.components.radar.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("com.baidu.components.radar.server");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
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
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
