package com.baidu.components.uploadpic.standin;

import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server of a place's picture uploads and comments (v1/Shop/info, v1/Review/add,
 * v1/Stat/pic). A small HTTP server on this machine; start() points the upload actions at it
 * through the system property "com.baidu.components.uploadpic.server" (BaseAction.SERVER_PROPERTY).
 *
 * The places it takes uploads for are those of the data file uploadpic/shops.json, by uid:
 * Shop/info answers a place's classId and gradeId, and errno 1 for any other. Review/add keeps a
 * comment with its score, text, price and the picture of the multipart part "picData", and answers
 * what it kept (errno 0 and the comment's id, its picture's id when it has one); it refuses with
 * errno 21003 a request without the signed-in user's bduss (sysbduss), with 21007 one for a place
 * it doesn't hold or with a score outside 0 to 5. Stat/pic keeps the failure report. Anything
 * else is not found (404).
 */
public final class UploadServerStandIn extends ServerStandIn {

    private final JSONObject shops;
    private final List<Map<String, String>> reviews = new ArrayList<Map<String, String>>();
    private final List<byte[]> pictures = new ArrayList<byte[]>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    private UploadServerStandIn(JSONObject shops) {
        super("com.baidu.components.uploadpic.server");
        this.shops = shops;
    }

    public static UploadServerStandIn start() throws IOException {
        return start(new UploadServerStandIn(data("/uploadpic/shops.json")));
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> request = params(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> fields = fields(exchange);
        for (Map.Entry<String, byte[]> field : fields.entrySet()) {
            if (!field.getKey().equals("picData")) {
                request.put(field.getKey(), new String(field.getValue(), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject().put("errno", 0).put("errmsg", "");
        if (path.endsWith("/v1/Shop/info")) {
            JSONObject shop = shops.optJSONObject(String.valueOf(request.get("shopId")));
            if (shop == null) {
                answer.put("errno", 1).put("errmsg", "no such place");
            } else {
                answer.put("classId", shop.getString("classId")).put("gradeId", shop.getString("gradeId"));
            }
        } else if (path.endsWith("/v1/Review/add")) {
            String score = String.valueOf(request.get("score"));
            if (request.get("sysbduss") == null || request.get("sysbduss").isEmpty()) {
                answer.put("errno", 21003).put("errmsg", "not signed in");
            } else if (!shops.has(String.valueOf(request.get("poiId"))) || !score.matches("[0-5]")) {
                answer.put("errno", 21007).put("errmsg", "bad parameter");
            } else {
                JSONObject kept = new JSONObject();
                if (fields.get("picData") != null) {
                    pictures.add(fields.get("picData"));
                    request.put("picId", String.valueOf(pictures.size()));
                    kept.put("picId", request.get("picId"));
                }
                reviews.add(request);
                answer.put("data", kept.put("reviewId", String.valueOf(reviews.size())));
            }
        } else if (path.endsWith("/v1/Stat/pic")) {
            reports.add(request);
        } else {
            notFound(exchange);
            return;
        }
        answer(exchange, answer);
    }
}
