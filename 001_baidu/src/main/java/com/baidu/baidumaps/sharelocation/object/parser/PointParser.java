package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ActivityLabelDns;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PointParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parsePoint(jsonObject);
    }

    /**
     * Each key is optional; an absent key leaves the model default. Keys map as: ptx to x, pty to
     * y, name to name. A present key of the wrong type throws JSONException.
     */
    public ActivityLabelDns parsePoint(JSONObject jsonObject) throws JSONException {
        ActivityLabelDns dnsinfo = new ActivityLabelDns();
        if(jsonObject.has("ptx")){
            dnsinfo.x = jsonObject.getInt("ptx");
        }
        if(jsonObject.has("pty")){
            dnsinfo.y = jsonObject.getInt("pty");
        }
        if(jsonObject.has("name")){
            dnsinfo.name = jsonObject.getString("name");
        }
        return dnsinfo;
    }
}
