// Stand-in for the native side of JNINetWorkChannel (engine boundary): the engine's network
// channel, which carries the app's requests to its web servers and answers through message 540
// (arg1 0: the answer is ready for GetReqResult; arg2: the request's cookie). The web servers are
// not reached: the channel answers the requests it knows from the data file netchannel/data.json,
// in the JSON forms the app reads ({"errorCode":0,"result":...}):
// - qt=event, event_type=my_loc, event_cmd=detail: the places of "my_loc" within its radius of
//   loc=(x,y), by category, nearest first;
// - qt=event, event_type=LYZS (tour recommendations), event_cmd=list: the features of city c, rn a
//   page, page pn; event_cmd=detail: the places of feature rid in city c, rn a page, page pn.
// - qt=hw (hot words): the primary and normal words of city "city" with their version, in the
//   form HotWordsResult reads; a city the file lacks gets none;
// - qt=bcupdate (business circles): the areas of city "city", each with its circles, and the
//   data's check code; a city the file lacks, or a request that brings that check code, gets none
//   (total 0), and the app keeps what it holds.
// A place or feature the file doesn't hold gives an empty result; any other request is refused as
// the channel does when no server answers (arg1 2).
package com.baidu.platform.comjni.base.networkchannel;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Implements(value = JNINetWorkChannel.class, isInAndroidSdk = false)
public class ShadowJNINetWorkChannel {

    private static int channels;
    private byte[] result;

    @Implementation
    protected int Create() {
        return ++channels;
    }

    @Implementation
    protected boolean NWCStartup(int id) {
        return true;
    }

    @Implementation
    protected boolean Req(int id, String url, int cbCookie) {
        JSONObject answer;
        try {
            answer = answer(params(url));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        if (answer == null) {
            MessageProxy.dispatchMessage(540, 2, cbCookie, 0);
        } else {
            result = answer.toString().getBytes(StandardCharsets.UTF_8);
            MessageProxy.dispatchMessage(540, 0, cbCookie, 0);
        }
        return true;
    }

    @Implementation
    protected byte[] GetReqResult(int hnd) {
        return result;
    }

    private static JSONObject answer(Map<String, String> params) throws IOException, JSONException {
        JSONObject data;
        try (InputStream in = ShadowJNINetWorkChannel.class.getResourceAsStream("/netchannel/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        if ("hw".equals(params.get("qt"))) {
            JSONObject words = data.getJSONObject("hw").optJSONObject(params.get("city"));
            JSONObject contents = new JSONObject(words != null ? words.toString()
                    : "{\"version\":0,\"primary\":[],\"normal\":[]}")
                    .put("city", new JSONArray().put(Integer.parseInt(params.get("city"))));
            return new JSONObject().put("result", new JSONObject().put("errorCode", 0)).put("contents", contents);
        } else if ("bcupdate".equals(params.get("qt"))) {
            JSONObject areas = data.getJSONObject("bcupdate").optJSONObject(params.get("city"));
            JSONObject result = new JSONObject().put("error", 0).put("total", 0);
            JSONObject answer = new JSONObject().put("result", result);
            if (areas != null && !areas.getString("checkcode").equals(params.get("checkcode"))) {
                result.put("total", areas.getJSONArray("place_tag").length()).put("checkcode", areas.getString("checkcode"));
                answer.put("content", new JSONObject().put("place_tag", areas.getJSONArray("place_tag")));
            }
            return answer;
        } else if (!"event".equals(params.get("qt"))) {
            return null;
        }
        String type = params.get("event_type");
        String cmd = params.get("event_cmd");
        if ("my_loc".equals(type) && "detail".equals(cmd)) {
            return nearby(data.getJSONObject("my_loc"), params.get("loc"));
        } else if ("LYZS".equals(type) && ("list".equals(cmd) || "detail".equals(cmd))) {
            JSONArray features = data.getJSONObject("LYZS").optJSONArray(params.get("c"));
            features = features != null ? features : new JSONArray();
            int perPage = Integer.parseInt(params.get("rn"));
            int from = Integer.parseInt(params.get("pn")) * perPage;
            JSONObject result = new JSONObject();
            if ("list".equals(cmd)) {
                result.put("total_num", features.length()).put("list", new JSONArray());
                for (int i = from; i < features.length() && i < from + perPage; i++) {
                    JSONObject feature = features.getJSONObject(i);
                    result.append("list", new JSONObject().put("rid", feature.getString("rid"))
                            .put("title", feature.getString("title")).put("description", feature.getString("description"))
                            .put("numberOfPOI", feature.getJSONArray("pois").length()));
                }
            } else {
                JSONObject feature = new JSONObject().put("pois", new JSONArray());
                for (int i = 0; i < features.length(); i++) {
                    if (features.getJSONObject(i).getString("rid").equals(params.get("rid"))) {
                        feature = features.getJSONObject(i);
                    }
                }
                JSONArray pois = feature.getJSONArray("pois");
                JSONObject list = new JSONObject().put("title", feature.optString("title"))
                        .put("description", feature.optString("description")).put("numberOfPOI", pois.length())
                        .put("pois", new JSONArray());
                for (int i = from; i < pois.length() && i < from + perPage; i++) {
                    list.append("pois", pois.getJSONObject(i));
                }
                result.put("total_num", pois.length()).put("list", list);
            }
            return new JSONObject().put("errorCode", 0).put("result", result);
        }
        return null;
    }

    /** The places within the radius of loc "(x,y)", by category, nearest first, each with its distance "dis". */
    private static JSONObject nearby(JSONObject myLoc, String loc) throws JSONException {
        String[] at = loc.replaceAll("[()]", "").split(",");
        double x = Double.parseDouble(at[0]);
        double y = Double.parseDouble(at[1]);
        JSONObject byCategory = new JSONObject();
        int count = 0;
        JSONObject pois = myLoc.getJSONObject("pois");
        for (Iterator<String> categories = pois.keys(); categories.hasNext(); ) {
            String category = categories.next();
            List<JSONObject> near = new ArrayList<JSONObject>();
            for (int i = 0; i < pois.getJSONArray(category).length(); i++) {
                JSONObject poi = new JSONObject(pois.getJSONArray(category).getJSONObject(i).toString());
                String[] point = poi.getString("geo").split(";")[0].split(",");
                long dis = Math.round(Math.hypot(Double.parseDouble(point[0]) - x, Double.parseDouble(point[1]) - y));
                if (dis <= myLoc.getInt("radius")) {
                    near.add(poi.put("dis", dis));
                }
            }
            near.sort((a, b) -> Long.compare(a.optLong("dis"), b.optLong("dis")));
            if (!near.isEmpty()) {
                byCategory.put(category, new JSONArray(near));
                count += near.size();
            }
        }
        JSONObject list = new JSONObject().put("title", myLoc.getString("title")).put("numberOfPOI", count)
                .put("pois", byCategory);
        return new JSONObject().put("errorCode", 0)
                .put("result", new JSONObject().put("total_num", count).put("list", list));
    }

    private static Map<String, String> params(String url) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        int query = url.indexOf('?');
        for (String pair : query < 0 ? new String[0] : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
