package com.baidu.platform.comapi.map.provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared pieces of route render data. A path is a flat list x0, y0, x1, y1, ... in map units.
 */
public class ProviderUtils {

    /**
     * ENTIRE draws a route as one line, SEGMENT as one line a step so that a step can be focused.
     */
    public enum RouteState {
        ENTIRE, SEGMENT
    }

    /**
     * The path as a JSON object {"geo": [x0, y0, ...]}; a null path has no points.
     */
    public static String pathToJson(List<Integer> path) {
        JSONObject json = new JSONObject();
        try {
            json.put("geo", new JSONArray(path == null ? new ArrayList<Integer>() : path));
        } catch (JSONException e) {
            // "geo" is a valid key, so put does not throw.
        }
        return json.toString();
    }

    /**
     * The path started at the last point of the previous path, so that the two lines meet; the
     * point is not repeated when the path already starts there.
     */
    public static List<Integer> connectPath(List<Integer> lastPath, List<Integer> path) {
        List<Integer> connected = new ArrayList<Integer>();
        if (lastPath != null && lastPath.size() >= 2) {
            connected.add(lastPath.get(lastPath.size() - 2));
            connected.add(lastPath.get(lastPath.size() - 1));
        }
        if (path != null) {
            if (path.size() >= 2 && connected.equals(path.subList(0, 2))) {
                connected.clear();
            }
            connected.addAll(path);
        }
        return connected;
    }
}
