package com.baidu.baidumaps.promote.standin;

import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;
import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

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
public final class PromoteServerStandIn extends ServerStandIn {

    private final JSONObject data;

    private PromoteServerStandIn(JSONObject data) {
        super("com.baidu.baidumaps.promote.server");
        this.data = data;
    }

    public static PromoteServerStandIn start() throws IOException {
        return start(new PromoteServerStandIn(data("/operate/data.json")));
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer = null;
        if (path.matches("/operate/\\w+\\.png")) {
            try (InputStream in = PromoteServerStandIn.class.getResourceAsStream(path)) {
                answer = in == null ? null : in.readAllBytes();
            }
        } else if ("ads".equals(param(exchange.getRequestURI().getRawQuery(), "qt"))) {
            answer = ads(exchange.getRequestURI().getRawQuery());
        }
        send(exchange, path.endsWith(".png") ? "image/png" : "application/octet-stream", answer);
    }

    private byte[] ads(String query) throws IOException, JSONException {
        JSONObject ads = new JSONObject().put("_", "Ads").put("1 content", new JSONArray());
        JSONArray contents = data.getJSONArray("contents");
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            JSONObject promotion = content.getJSONObject("data");
            if (promotion.optString("pic").startsWith("/")) {
                promotion = new JSONObject(promotion.toString()).put("pic", address() + promotion.getString("pic"));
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
}
