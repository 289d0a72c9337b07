/*
 * Plain holder for a push's alert, badge, sound and nearby-search fields, filled by parse from the
 * push JSON.
 */
package com.baidu.baidumaps.push;

import org.json.JSONObject;

public class PushPayload {
    public String alert;
    public int badge;
    public String sound;
    public String keyword;
    public int posX;
    public int posY;
    public int radius;
    public String subtitle;
    public String point;

    /**
     * Returns null if anything required is missing or malformed: aps with alert, badge and sound,
     * and ext.d with wd, x and y. r and s are optional, so radius stays 0 and subtitle null
     * without them, and point becomes "" when ext.pt is absent.
     */
    public static PushPayload parse(String strJson) {
        PushPayload payload = new PushPayload();
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject jsonAps = jsonObj.getJSONObject("aps");
            if (jsonAps != null) {
                payload.alert = jsonAps.getString("alert");
                payload.badge = jsonAps.getInt("badge");
                payload.sound = jsonAps.getString("sound");
            }
            JSONObject jsonD = jsonObj.getJSONObject("ext").getJSONObject("d");
            if (jsonD != null) {
                payload.keyword = jsonD.getString("wd");
                payload.posX = jsonD.getInt("x");
                payload.posY = jsonD.getInt("y");
                if (jsonD.has("r")) {
                    payload.radius = jsonD.getInt("r");
                }
                if (jsonD.has("s")) {
                    payload.subtitle = jsonD.getString("s");
                }
            }
            payload.point = jsonObj.getJSONObject("ext").optString("pt");
        }
        catch (Exception e) {
            payload = null;
        }
        return payload;
    }
}
