package com.baidu.baidumaps.ugc.usercenter.standin;

import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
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
public final class PlaceServerStandIn extends ServerStandIn {

    private final List<byte[]> pictures = new ArrayList<byte[]>();
    private final List<Map<String, String>> places = new ArrayList<Map<String, String>>();

    private PlaceServerStandIn() {
        super("com.baidu.baidumaps.ugc.poi.server");
    }

    public static PlaceServerStandIn start() throws IOException {
        return start(new PlaceServerStandIn());
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, byte[]> fields = fields(exchange);
        String refused = null;
        JSONObject result = new JSONObject();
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
            notFound(exchange);
            return;
        }
        answer(exchange, new JSONObject().put("err_no", refused == null ? 0 : 1)
                .put("err_msg", refused == null ? "" : refused).put("result", result));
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
}
