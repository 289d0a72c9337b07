package com.baidu.navisdk.model.datastruct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location fix: degrees, accuracy radius in metres, direction in degrees, speed in metres per
 * second, and the locating result type (61 GPS fix, 62/63/16x failures). -1 in longitude and
 * latitude means no fix.
 */
public class LocData {
    public double latitude = -1;
    public double longitude = -1;
    public float accuracy;
    public float direction;
    public float speed;
    public int type;

    /**
     * The location overlay's data: the point, the radius and the heading; compass tells the
     * overlay to draw the heading as a compass.
     */
    public String toLocationOverlayJsonString(boolean compass) {
        JSONObject json = new JSONObject();
        try {
            json.put("ptx", longitude);
            json.put("pty", latitude);
            json.put("radius", accuracy);
            json.put("direction", direction);
            json.put("compass", compass ? 1 : 0);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
