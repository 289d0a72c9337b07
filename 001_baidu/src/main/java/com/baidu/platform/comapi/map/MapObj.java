package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONObject;

/**
 * An object of the map that a tap hit, as the base map reports it.
 */
public class MapObj {
    public int nType;
    public int nIndex;
    public String strUid;
    public String strText;
    public Point geoPt;
    public int routeId;
    public String routeType;
    public int status;
    public int index;
    public int slobj;
    public long sltime;
    public int slvisi;
    public String ssIndoorId;
    public String ssPanoId;
    public String ssPoiUid;
    public float ssRotation;
    public int ssZ;

    /**
     * Reads one object of the base map's "dataset" answer.
     */
    static MapObj fromJson(JSONObject json) {
        MapObj obj = new MapObj();
        obj.nType = json.optInt("ty");
        obj.nIndex = json.optInt("in");
        obj.strUid = json.optString("ud");
        obj.strText = json.optString("tx");
        obj.geoPt = new Point(json.optInt("x"), json.optInt("y"));
        obj.routeId = json.optInt("routeId");
        obj.routeType = json.optString("routeType");
        obj.status = json.optInt("status");
        obj.index = json.optInt("index");
        obj.slobj = json.optInt("slobj");
        obj.sltime = json.optLong("sltime");
        obj.slvisi = json.optInt("slvisi");
        obj.ssIndoorId = json.optString("ssIndoorId");
        obj.ssPanoId = json.optString("ssPanoId");
        obj.ssPoiUid = json.optString("ssPoiUid");
        obj.ssRotation = (float) json.optDouble("ssRotation", 0);
        obj.ssZ = json.optInt("ssZ");
        return obj;
    }
}
