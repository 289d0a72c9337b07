package com.baidu.baidumaps.ugc.usercenter.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the place server that "add a place" sends to (openapi/v3/poi/uploadpicture and
 * openapi/v3/poi/add). A small HTTP server on this machine; start() points PoiUploadClient at it
 * through the system property "com.baidu.baidumaps.ugc.poi.server" (PoiUploadClient.SERVER_PROPERTY).
 *
 * uploadpicture keeps the picture of the multipart part "picData" and answers its id
 * (result.picId); add keeps the place (its form fields) and answers its id (result.poiId). Refused
 * with err_no 1 and the reason: an upload without a picture; a place without a name (name), an
 * address (right_add) or a category (tag), with a picture id ("pic") not uploaded here, or with the
 * name and address of a place already kept. Anything else is not found (404).
 */
public final class PlaceServerStandIn implements HttpHandler {

    private final HttpServer server;
    private final List<byte[]> pictures = new ArrayList<byte[]>();
    private final List<Map<String, String>> places = new ArrayList<Map<String, String>>();

    private PlaceServerStandIn(HttpServer server) {
        this.server = server;
    }

    public static PlaceServerStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        PlaceServerStandIn standIn = new PlaceServerStandIn(server);
        server.createContext("/", standIn);
        server.start();
        System.setProperty("com.baidu.baidumaps.ugc.poi.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("com.baidu.baidumaps.ugc.poi.server");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, byte[]> fields = fields(exchange);
        String refused = null;
        JSONObject result = new JSONObject();
        try {
            if (path.endsWith("/poi/uploadpicture")) {
                byte[] picture = fields.get("picData");
                if (picture == null || picture.length == 0) {
                    refused = "no picture";
                } else {
                    pictures.add(picture);
                    result.put("picId", String.valueOf(pictures.size()));
                }
            } else if (path.endsWith("/poi/add")) {
                Map<String, String> place = new HashMap<String, String>();
                for (Map.Entry<String, byte[]> field : fields.entrySet()) {
                    place.put(field.getKey(), new String(field.getValue(), StandardCharsets.UTF_8));
                }
                refused = refusal(place);
                if (refused == null) {
                    places.add(place);
                    result.put("poiId", String.valueOf(places.size()));
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer(exchange, new JSONObject().put("err_no", refused == null ? 0 : 1)
                    .put("err_msg", refused == null ? "" : refused).put("result", result));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Why the place is refused, or null when it is taken. */
    private String refusal(Map<String, String> place) {
        for (String required : new String[] {"name", "right_add", "tag"}) {
            if (place.get(required) == null || place.get(required).isEmpty()) {
                return required + " is required";
            }
        }
        String pic = place.get("pic");
        if (pic != null && !(pic.matches("[1-9][0-9]*") && Integer.parseInt(pic) <= pictures.size())) {
            return "unknown picture " + pic;
        }
        for (Map<String, String> kept : places) {
            if (kept.get("name").equals(place.get("name")) && kept.get("right_add").equals(place.get("right_add"))) {
                return "place already added";
            }
        }
        return null;
    }

    /**
     * The fields of a request's body, by name: a multipart/form-data body's parts (a file part's
     * bytes as they came), else the fields of a form (application/x-www-form-urlencoded, UTF-8).
     */
    public static Map<String, byte[]> fields(final HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            try {
                for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
                    public String getCharacterEncoding() {
                        return "UTF-8";
                    }

                    public String getContentType() {
                        return type;
                    }

                    public int getContentLength() {
                        return -1;
                    }

                    public InputStream getInputStream() {
                        return exchange.getRequestBody();
                    }
                }).values()) {
                    fields.put(items.get(0).getFieldName(), items.get(0).get());
                }
            } catch (FileUploadException e) {
                throw new IOException(e);
            }
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    /** Sends the JSON object as the answer (200). */
    public static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
