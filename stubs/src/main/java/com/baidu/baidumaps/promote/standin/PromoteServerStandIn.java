package com.baidu.baidumaps.promote.standin;

import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;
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
 * Stands in for the promotions server (promotions are not rebuilt): qt=ads, answered in the search
 * protocol's protobuf form (a Result, then the Ads), and the promotions' pictures. A small HTTP
 * server on this machine; start() points the promotions client at it through the system property
 * "com.baidu.baidumaps.promote.server" (OperateManager.SERVER_PROPERTY).
 *
 * Answers from the data file operate/data.json: qt=ads gives every promotion of the file, a
 * picture path of the file ("/operate/...") made an address on this server, with a check code of
 * the answer; a request that brings that check code gets an empty answer (nothing changed).
 * /operate/NAME.png gives that picture of stubs' resources. Anything else is not found (404).
 */
public final class PromoteServerStandIn implements HttpHandler {

    private final HttpServer server;
    private final JSONObject data;

    private PromoteServerStandIn(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static PromoteServerStandIn start() throws IOException {
        JSONObject data;
        try (InputStream in = PromoteServerStandIn.class.getResourceAsStream("/operate/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        PromoteServerStandIn standIn = new PromoteServerStandIn(server, data);
        server.createContext("/", standIn);
        server.start();
        System.setProperty("com.baidu.baidumaps.promote.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("com.baidu.baidumaps.promote.server");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer = null;
        if (path.matches("/operate/\\w+\\.png")) {
            try (InputStream in = PromoteServerStandIn.class.getResourceAsStream(path)) {
                answer = in == null ? null : in.readAllBytes();
            }
        } else if ("ads".equals(param(exchange.getRequestURI().getRawQuery(), "qt"))) {
            try {
                answer = ads(exchange.getRequestURI().getRawQuery(), exchange.getLocalAddress().getPort());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] ads(String query, int port) throws IOException, JSONException {
        JSONObject ads = new JSONObject().put("_", "Ads").put("1 content", new JSONArray());
        JSONArray contents = data.getJSONArray("contents");
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            JSONObject promotion = content.getJSONObject("data");
            if (promotion.optString("pic").startsWith("/")) {
                promotion = new JSONObject(promotion.toString()).put("pic", "http://127.0.0.1:" + port + promotion.getString("pic"));
            }
            ads.append("1 content", new JSONObject().put("1 data", promotion.toString()).put("2 id", content.getString("id"))
                    .put("4 order", content.getInt("order")).put("5 type", content.getString("type"))
                    .put("6 intval", content.getInt("intval")).put("7 start", content.getInt("start"))
                    .put("8 end", content.getInt("end")));
        }
        String checkcode = Integer.toHexString(ads.toString().hashCode());
        if (checkcode.equals(param(query, "checkcode"))) {
            return new byte[0];
        }
        ads.put("2 option", new JSONObject().put("1 checkcode", checkcode));
        return ShadowJNISearchEngine.blob(new JSONArray().put(new JSONObject().put("_", "Result").put("1 error", 0)).put(ads));
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query != null ? query.split("&") : new String[0]) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
