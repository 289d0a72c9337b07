// Stand-in for the native search engine (the native side of JNISearchEngine): it answers each
// request from the data file searchengine/data.json by the request's "qt" and query (POIs by
// keyword (in a place's name or one of its "kinds"), city (with none known, "c=0", that of the
// bound, as "cen" finds it) or bound (an area of no size: the nearby square around its point),
// within the distance asked of the list's centre, and page, nearest first when asked, only a
// business circle's when one is asked, with the places' AR data at hand; the option "opGel" where
// a place of the result's city names its business circle, "circle"; a keyword's launcher; a POI's
// detail by its uid, a station's with the lines that stop there; routes by their start and end, a
// bus plan with the strategy "sy", order "csy" and departure "exptime" (a city-cross one's day
// "date") asked, a city-cross answer's plans of the kind "cty" asks in that order) through
// MessageProxy as the engine does (message 2008, a protobuf answer in ProtobufUtils' form; arg1
// the result type, arg2 the error code, obj the request id). A reverse geocode ("rgc") gives the
// address of the POI within 2000 of the point as a JSON answer (message 2000, type 44), the city
// at the map's centre ("cen") that of the POI nearest to it (type 4), a bus line ("bsl") the line
// of that uid and city, its station nearest the user's "pos" marked (type 18), a short link made
// for an address (type 500) or resolved (type 508) likewise, suggestions (type 506) the names of
// the places of the asked city that hold the word. A "qt" it has no answer for is reported with
// error 11.
package com.baidu.platform.comjni.map.searchengine;

import android.net.Uri;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = JNISearchEngine.class, isInAndroidSdk = false)
public class ShadowJNISearchEngine {

    /** Error code for a query the data file has no answer for */
    public static final int ERROR_NO_RESULT = 11;

    /** Half-width of the square around its point that an area of no size stands for: the app's nearby "SearchRadius" */
    static final int NEARBY = 5000;

    /** Result type of a bus route to another city, whose plans come in the order "csy" asks */
    static final int CITY_CROSS = 48;

    /** The data file: result types by "qt", cities, POIs and routes. */
    private static JSONObject data;

    private static final Map<Integer, byte[]> PB_RESULTS = new HashMap<Integer, byte[]>();
    private static final Map<Integer, String> JSON_RESULTS = new HashMap<Integer, String>();
    /** The short links made, by code */
    private static final Map<String, String> SHORT_LINKS = new HashMap<String, String>();
    private static int lastRequestId = 0;

    @Implementation
    protected static int Create() {
        return 1;
    }

    @Implementation
    protected static int Release(int addr) {
        return 0;
    }

    @Implementation
    protected static boolean Init(int addr, int cacheSize) {
        return true;
    }

    /** The request is the JSON that SearchUrlBuilder writes; its req_url carries "qt" and the query. */
    @Implementation
    protected static int Request(int addr, String request) {
        int requestId = ++lastRequestId;
        try {
            JSONObject req = new JSONObject(request);
            Uri url = Uri.parse(req.getString("req_url"));
            String qt = url.getQueryParameter("qt");
            if ("rgc".equals(qt)) {
                return address(url, requestId);
            }
            if ("bsl".equals(qt)) {
                return busLine(url, requestId);
            }
            if ("cen".equals(qt)) {
                return city(url, requestId);
            }
            int type = req.optJSONObject("ext_param") != null
                    ? req.getJSONObject("ext_param").optInt("type", -1) : -1;
            if (type == 500 || type == 508) {
                return shortLink(req, url, type, requestId);
            }
            if (type == 506) {
                return suggest(url, requestId);
            }
            // The one-box search ("s") gets the POI search's answer, unless its keyword is one the
            // engine answers with a launcher (a jump to a page of the app).
            JSONObject entry = "s".equals(qt) ? launcher(url) : null;
            if (entry == null) {
                JSONObject answer = "con".equals(qt) || "s".equals(qt) || "bd2".equals(qt)
                        ? poiResult(url, requestId) : "inf".equals(qt) ? detail(url) : null;
                entry = answer != null ? new JSONObject().put("message", answer) : route(qt, url);
            }
            // an answer of the data file may name its own result type
            int resultType = data().getJSONObject("types").optInt(qt, type);
            if (entry == null) {
                MessageProxy.dispatchMessage(2008, resultType, ERROR_NO_RESULT, requestId);
                return requestId;
            }
            JSONArray messages = new JSONArray().put(new JSONObject().put("_", "Result").put("1 error", 0))
                    .put(entry.getJSONObject("message"));
            PB_RESULTS.put(requestId, blob(messages));
            MessageProxy.dispatchMessage(2008, entry.optInt("type", resultType), 0, requestId);
        } catch (JSONException e) {
            return 0;
        }
        return requestId;
    }

    /**
     * The POIs whose name holds "wd" or that are of that kind: in city "c" (a city search; with
     * none known, "0", the city of the bound "b") or inside the bound "ar" (one of no size: the
     * square of NEARBY around its point), else "b" (a bound search), within "distance" of the
     * middle of "ar" (else of "loc") when sent, in the business circle "business_name" if one is
     * asked, in the data's order or by distance from the user, paged by "pn" and "rn".
     */
    static JSONObject poiResult(Uri url, int requestId) throws JSONException {
        String wd = url.getQueryParameter("wd");
        String city = "0".equals(url.getQueryParameter("c")) && url.getQueryParameter("b") != null
                ? cityAt(url.getQueryParameter("b")).getString("city") : url.getQueryParameter("c");
        String circle = url.getQueryParameter("business_name");
        boolean inBound = "bd2".equals(url.getQueryParameter("qt"));
        int[] ar = bound(url.getQueryParameter("ar"));
        if (ar != null && (ar[0] == ar[2] || ar[1] == ar[3])) {
            ar = new int[] {ar[0] - NEARBY, ar[1] - NEARBY, ar[2] + NEARBY, ar[3] + NEARBY};
        }
        int[] bound = inBound ? ar != null ? ar : bound(url.getQueryParameter("b")) : null;
        String at = url.getQueryParameter("loc");
        int[] loc = at != null ? point(at.replace("(", "").replace(")", "")) : null;
        int distance = intParam(url, "distance", -1);
        // a range is measured from the list's centre, the middle of "ar", else from the user
        int[] centre = ar != null ? new int[] {(ar[0] + ar[2]) / 2, (ar[1] + ar[3]) / 2} : loc;
        JSONArray pois = data().getJSONArray("pois");
        JSONArray found = new JSONArray();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            int[] xy = point(poi.getString("3 geo"));
            if (wd != null && answers(poi, wd)
                    && (circle == null || circle.equals(poi.optString("circle")))
                    && (distance < 0 || centre == null || Math.hypot(xy[0] - centre[0], xy[1] - centre[1]) <= distance)
                    && (inBound ? bound != null && xy[0] >= bound[0] && xy[1] >= bound[1]
                            && xy[0] <= bound[2] && xy[1] <= bound[3]
                            : city == null || cityOf(city) == null || city.equals(poi.getString("city")))) {
                found.put(poi);
            }
        }
        // ordered by distance from the user ("loc"), the list filter "pl_sort_type=distance"
        if ("distance".equals(url.getQueryParameter("pl_sort_type")) && loc != null) {
            List<JSONObject> sorted = new ArrayList<JSONObject>();
            for (int i = 0; i < found.length(); i++) {
                sorted.add(found.getJSONObject(i));
            }
            sorted.sort(Comparator.comparingDouble(poi -> {
                int[] xy = point(poi.optString("3 geo"));
                return Math.hypot(xy[0] - loc[0], xy[1] - loc[1]);
            }));
            found = new JSONArray(sorted);
        }
        int rn = intParam(url, "rn", 10);
        int from = intParam(url, "pn", 0) * rn;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.length() && i < from + rn; i++) {
            page.put(found.get(i));
        }
        JSONObject current = cityOf(found.length() > 0 ? found.getJSONObject(0).getString("city") : city);
        boolean circles = false;
        for (int i = 0; current != null && i < pois.length(); i++) {
            circles |= pois.getJSONObject(i).has("circle")
                    && pois.getJSONObject(i).getString("city").equals(current.getString("2 code"));
        }
        JSONObject result = new JSONObject().put("_", "PoiResult").put("1 contents", page)
                .put("2 placeInfo", new JSONObject())
                .put("6 option", new JSONObject().put("2 qid", "q-" + requestId).put("5 opGel", circles)
                        .put("6 total", found.length()));
        if (current != null) {
            result.put("5 currentCity", current);
        }
        return result;
    }

    /** Whether the place answers the word: its name holds it, or it is of that kind. */
    public static boolean answers(JSONObject poi, String word) throws JSONException {
        return poi.getString("1 name").contains(word) || isKind(poi, word);
    }

    /** Whether the place is of that kind: one of those its "kinds" names. */
    static boolean isKind(JSONObject poi, String kind) throws JSONException {
        JSONArray kinds = poi.optJSONArray("kinds");
        for (int i = 0; kinds != null && i < kinds.length(); i++) {
            if (kinds.getString(i).equals(kind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The names (and addresses) of the POIs whose name holds "wd", in city "cid" (in every city for
     * one the data lacks), as a JSON answer (message 2000, type 506); none holds it: empty lists.
     */
    static int suggest(Uri url, int requestId) throws JSONException {
        String wd = url.getQueryParameter("wd");
        String city = url.getQueryParameter("cid");
        JSONArray pois = data().getJSONArray("pois");
        JSONArray names = new JSONArray();
        JSONArray addresses = new JSONArray();
        JSONArray cities = new JSONArray();
        boolean known = cityOf(city) != null;
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            if (wd != null && poi.getString("1 name").contains(wd)
                    && (!known || poi.getString("city").equals(city))) {
                names.put(poi.getString("1 name"));
                addresses.put(poi.getString("7 addr"));
                cities.put(poi.getInt("city"));
            }
        }
        JSON_RESULTS.put(requestId, new JSONObject().put("result_type", 506).put("poiname", names)
                .put("subtitle", addresses).put("cityid", cities).toString());
        MessageProxy.dispatchMessage(2000, 506, 0, requestId);
        return requestId;
    }

    /** The detail ("inf") of the POI of uid "uid" */
    static JSONObject detail(Uri url) throws JSONException {
        JSONArray pois = data().getJSONArray("pois");
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            if (poi.has("2 uid") && poi.getString("2 uid").equals(url.getQueryParameter("uid"))) {
                return new JSONObject().put("_", "Inf").put("1 uid", poi.getString("2 uid"))
                        .put("2 name", poi.getString("1 name")).put("3 addr", poi.getString("7 addr"))
                        .put("4 tel", poi.optString("6 tel")).put("5 geo", poi.getString("3 geo"))
                        .put("6 type", poi.getInt("5 poiType")).put("7 cityId", poi.getInt("city"))
                        .put("12 busLines", linesAt(poi.getString("2 uid")));
            }
        }
        return null;
    }

    /** The bus lines that stop at the station of that uid: each line's name, its first and last station. */
    static JSONArray linesAt(String uid) throws JSONException {
        JSONArray lines = data().getJSONArray("buslines");
        JSONArray found = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONArray stations = lines.getJSONObject(i).getJSONArray("stations");
            for (int j = 0; j < stations.length(); j++) {
                if (stations.getJSONObject(j).getString("uid").equals(uid)) {
                    found.put(new JSONObject().put("1 uid", lines.getJSONObject(i).getString("uid"))
                            .put("2 name", lines.getJSONObject(i).getString("name"))
                            .put("3 addr", stations.getJSONObject(0).getString("name") + "-"
                                    + stations.getJSONObject(stations.length() - 1).getString("name")));
                }
            }
        }
        return found;
    }

    /** The address of the POI nearest to the point "x", "y", if one is within 2000. */
    static int address(Uri url, int requestId) throws JSONException {
        int x = intParam(url, "x", 0);
        int y = intParam(url, "y", 0);
        JSONObject nearest = nearest(x, y, 2000);
        if (nearest == null) {
            MessageProxy.dispatchMessage(2000, 44, ERROR_NO_RESULT, requestId);
            return requestId;
        }
        JSONObject city = cityOf(nearest.getString("city"));
        JSON_RESULTS.put(requestId, new JSONObject().put("result_type", 44)
                .put("address", nearest.getString("7 addr")).put("nearby", nearest.getString("1 name") + "附近")
                .put("point", x + "," + y).put("detail", new JSONObject()
                        .put("city_code", city.getInt("2 code")).put("city_name", city.getString("1 name")))
                .toString());
        MessageProxy.dispatchMessage(2000, 44, 0, requestId);
        return requestId;
    }

    /** The city ("cen") of the POI nearest to the centre of the bound "b", as a JSON answer (message 2000, type 4). */
    static int city(Uri url, int requestId) throws JSONException {
        JSONObject city = cityOf(cityAt(url.getQueryParameter("b")).getString("city"));
        JSON_RESULTS.put(requestId, new JSONObject().put("result_type", 4).put("city_code", city.getInt("2 code"))
                .put("city_name", city.getString("1 name")).toString());
        MessageProxy.dispatchMessage(2000, 4, 0, requestId);
        return requestId;
    }

    /** The POI nearest to the centre of the bound "(x1,y1;x2,y2)", whose city is the bound's. */
    static JSONObject cityAt(String query) throws JSONException {
        int[] b = bound(query);
        return nearest((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, Double.MAX_VALUE);
    }

    /** The POI of the data nearest to the point x, y, if one is closer than that distance. */
    public static JSONObject nearest(int x, int y, double distance) throws JSONException {
        JSONArray pois = data().getJSONArray("pois");
        JSONObject nearest = null;
        for (int i = 0; i < pois.length(); i++) {
            int[] p = point(pois.getJSONObject(i).getString("3 geo"));
            if (Math.hypot(p[0] - x, p[1] - y) < distance) {
                nearest = pois.getJSONObject(i);
                distance = Math.hypot(p[0] - x, p[1] - y);
            }
        }
        return nearest;
    }

    /**
     * The bus line of uid "uid" in city "c", as a JSON answer (message 2000, type 18); with the
     * user's place "pos" ("x,y"), the index of the line's station nearest to it, "nearest_station".
     */
    static int busLine(Uri url, int requestId) throws JSONException {
        JSONArray lines = data().getJSONArray("buslines");
        String[] at = url.getQueryParameter("pos") != null ? url.getQueryParameter("pos").split(",") : null;
        double[] pos = at != null ? new double[] {Double.parseDouble(at[0]), Double.parseDouble(at[1])} : null;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.getString("uid").equals(url.getQueryParameter("uid"))
                    && line.getString("city").equals(url.getQueryParameter("c"))) {
                line = new JSONObject(line.toString());
                JSONArray stations = line.getJSONArray("stations");
                double nearest = Double.MAX_VALUE;
                for (int j = 0; pos != null && j < stations.length(); j++) {
                    int[] xy = point(stations.getJSONObject(j).getString("point"));
                    double distance = Math.hypot(xy[0] - pos[0], xy[1] - pos[1]);
                    if (distance < nearest) {
                        nearest = distance;
                        line.put("nearest_station", j);
                    }
                }
                JSON_RESULTS.put(requestId, new JSONObject().put("result_type", 18)
                        .put("details", new JSONArray().put(line)).toString());
                MessageProxy.dispatchMessage(2000, 18, 0, requestId);
                return requestId;
            }
        }
        MessageProxy.dispatchMessage(2000, 18, ERROR_NO_RESULT, requestId);
        return requestId;
    }

    /**
     * A short link (type 500) for the address the request's "url" names (else the request's own),
     * on the host the request is sent to; or the address a short link (type 508) was made for, from
     * the links made here and the data file's "shortlinks", by the link's last path segment.
     */
    static int shortLink(JSONObject req, Uri url, int type, int requestId) throws JSONException {
        String link;
        if (type == 500) {
            JSONObject post = req.optJSONObject("query_param");
            String target = post != null && post.has("url") ? post.getString("url")
                    : url.getQueryParameter("url") != null ? url.getQueryParameter("url") : url.toString();
            String code = "s" + (SHORT_LINKS.size() + 1);
            SHORT_LINKS.put(code, target);
            link = url.getScheme() + "://" + url.getHost() + "/" + code;
        } else {
            link = SHORT_LINKS.get(url.getLastPathSegment());
            if (link == null) {
                link = data().getJSONObject("shortlinks").optString(url.getLastPathSegment(), null);
            }
        }
        if (link != null) {
            JSON_RESULTS.put(requestId, new JSONObject().put("result_type", type).put("url", link).toString());
        }
        MessageProxy.dispatchMessage(2000, type, link != null ? 0 : ERROR_NO_RESULT, requestId);
        return requestId;
    }

    /** The launcher of the data file for the keyword "wd", if it has one. */
    static JSONObject launcher(Uri url) throws JSONException {
        JSONArray launchers = data().optJSONArray("launchers");
        for (int i = 0; launchers != null && i < launchers.length(); i++) {
            if (launchers.getJSONObject(i).getString("wd").equals(url.getQueryParameter("wd"))) {
                return launchers.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The route of the data file for this "qt" between the places that "sn" and "en" name; a bus
     * plan's option carries the strategy ("sy"), the order ("csy"), the kind ("cty") and the
     * departure ("exptime", answered as a server does as "YYYY-MM-DD hh:mm:ss", seconds 00 where
     * none are asked; a city-cross plan's the day "date", as "YYYY-MM-DD") asked, and a city-cross
     * answer lists its plans of that kind in that order.
     */
    static JSONObject route(String qt, Uri url) throws JSONException {
        JSONArray routes = data().getJSONArray("routes");
        String from = place(url.getQueryParameter("sn"));
        String to = place(url.getQueryParameter("en"));
        for (int i = 0; i < routes.length(); i++) {
            JSONObject route = routes.getJSONObject(i);
            if (route.getString("qt").equals(qt) && route.getString("from").equals(from)
                    && route.getString("to").equals(to)) {
                JSONObject answer = new JSONObject(route.toString());
                for (String asked : "bus".equals(qt) ? new String[] {"1 sy", "4 csy", "5 cty"} : new String[0]) {
                    if (url.getQueryParameter(asked.substring(2)) != null) {
                        answer.getJSONObject("message").getJSONObject("2 option")
                                .put(asked, intParam(url, asked.substring(2), 0));
                    }
                }
                String time = answer.optInt("type") == CITY_CROSS && url.getQueryParameter("date") != null
                        ? url.getQueryParameter("date").replaceFirst("(\\d{4})(\\d\\d)", "$1-$2-") : url.getQueryParameter("exptime");
                if ("bus".equals(qt) && time != null) {
                    answer.getJSONObject("message").getJSONObject("2 option").put("6 exptime", time.replaceFirst(" (\\d+:\\d+)$", " $1:00"));
                }
                if (answer.optInt("type") == CITY_CROSS) {
                    JSONObject message = answer.getJSONObject("message");
                    JSONArray plans = ofKind(message.getJSONArray("3 routes"), intParam(url, "cty", 0) + 1);
                    message.put("3 routes", url.getQueryParameter("csy") != null ? inOrder(plans, intParam(url, "csy", 0)) : plans);
                }
                return answer;
            }
        }
        return null;
    }

    /**
     * The plans with a vehicle of the "10 type" asked: TransportType's "cty" + 1 (1 train, 2 plane,
     * 3 bus, as a step's "3 type" and the route icons go).
     */
    static JSONArray ofKind(JSONArray plans, int type) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONArray steps = plans.getJSONObject(i).getJSONArray("1 legs").getJSONObject(0).getJSONArray("1 steps");
            boolean ofKind = false;
            for (int j = 0; j < steps.length(); j++) {
                JSONArray step = steps.getJSONObject(j).getJSONArray("1 step");
                for (int k = 0; k < step.length(); k++) {
                    JSONObject vehicle = step.getJSONObject(k).optJSONObject("5 vehicle");
                    ofKind |= vehicle != null && vehicle.optInt("10 type") == type;
                }
            }
            if (ofKind) {
                kept.put(plans.get(i));
            }
        }
        return kept;
    }

    /**
     * The plans in the order BusSortType's code "csy" asks, by their first leg as the data gives
     * it: duration "7 duration" (0 route time, 3 short first, 4 long first), start "3 startTime"
     * (1 start time, 5 early first, 6 late first), arrival "4 endTime" (2) or price "5 price"
     * (7 low first, 8 high first); plans alike keep the data's order.
     */
    static JSONArray inOrder(JSONArray plans, int csy) throws JSONException {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < plans.length(); i++) {
            sorted.add(plans.getJSONObject(i));
        }
        Comparator<JSONObject> order = Comparator.comparingDouble(plan -> {
            JSONObject leg = plan.optJSONArray("1 legs").optJSONObject(0);
            switch (csy) {
                case 1: case 5: case 6:
                    return minutes(leg.optString("3 startTime"));
                case 2:
                    return minutes(leg.optString("4 endTime"));
                case 7: case 8:
                    return leg.optDouble("5 price");
                default:
                    return leg.optInt("7 duration");
            }
        });
        sorted.sort(csy == 4 || csy == 6 || csy == 8 ? order.reversed() : order);
        return new JSONArray(sorted);
    }

    /** A time "HH:mm" in minutes; "DHH:mm" is D days later, as the app reads it. */
    static int minutes(String time) {
        String[] hm = time.split(":");
        int h = hm.length == 2 ? Integer.parseInt(hm[0]) : 0;
        return (h >= 100 ? h / 100 * 24 + h % 100 : h) * 60 + (hm.length == 2 ? Integer.parseInt(hm[1]) : 0);
    }

    /** A route node names the POI within 500 of its "xy", or else its keyword. */
    static String place(String node) throws JSONException {
        if (node == null) {
            return null;
        }
        JSONObject json = new JSONObject(node);
        if (json.has("xy")) {
            int[] xy = point(json.getString("xy"));
            JSONArray pois = data().getJSONArray("pois");
            for (int i = 0; i < pois.length(); i++) {
                int[] p = point(pois.getJSONObject(i).getString("3 geo"));
                if (Math.hypot(p[0] - xy[0], p[1] - xy[1]) < 500) {
                    return pois.getJSONObject(i).getString("1 name");
                }
            }
        }
        return json.optString("keyword", null);
    }

    public static JSONObject cityOf(String code) throws JSONException {
        JSONArray cities = data().getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("2 code").equals(code)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    /** "x,y" */
    public static int[] point(String xy) {
        String[] p = xy.split(",");
        return new int[] {Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())};
    }

    /** "(x1,y1;x2,y2)", its corners in either order, as {left, bottom, right, top} */
    static int[] bound(String query) {
        if (query == null) {
            return null;
        }
        String[] corners = query.replace("(", "").replace(")", "").split(";");
        int[] a = point(corners[0]);
        int[] b = point(corners[1]);
        return new int[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]),
                Math.max(a[0], b[0]), Math.max(a[1], b[1])};
    }

    static int intParam(Uri url, String name, int otherwise) {
        String value = url.getQueryParameter(name);
        return value != null ? Integer.parseInt(value) : otherwise;
    }

    public static JSONObject data() throws JSONException {
        if (data == null) {
            try (InputStream in = ShadowJNISearchEngine.class.getResourceAsStream("/searchengine/data.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    @Implementation
    protected static byte[] GetProtobufResult(int addr, int requestId) {
        return PB_RESULTS.remove(requestId);
    }

    @Implementation
    protected static String GetJsonResult(int addr, int requestId) {
        return JSON_RESULTS.remove(requestId);
    }

    @Implementation
    protected static boolean CancelRequest(int addr, int requestId) {
        return PB_RESULTS.remove(requestId) != null | JSON_RESULTS.remove(requestId) != null;
    }

    @Resetter
    public static void reset() {
        PB_RESULTS.clear();
        JSON_RESULTS.clear();
    }

    public static byte[] blob(JSONArray messages) throws JSONException {
        ByteArrayOutputStream bodies = new ByteArrayOutputStream();
        WireMessage head = new WireMessage();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            byte[] body = new WireMessage(m).toByteArray();
            head.put(1, new WireMessage().put(1, body.length).put(2, bodies.size()).put(3, m.getString("_")));
            bodies.write(body, 0, body.length);
        }
        byte[] header = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(header.length).array(), 0, 4);
        out.write(header, 0, header.length);
        byte[] b = bodies.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
