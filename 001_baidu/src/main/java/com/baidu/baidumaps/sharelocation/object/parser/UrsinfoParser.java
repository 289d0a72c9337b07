package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ActivityLabelUrs;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UrsinfoParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parseUrsinfo(jsonObject);
    }

    /**
     * Every key is optional; an absent key leaves the model default. Keys map as: id to id,
     * index to index, ts to timestamp, ptx to x, pty to y, name to name. A present key of the
     * wrong type throws JSONException.
     */
    public ActivityLabelUrs parseUrsinfo(JSONObject jsonObject) throws JSONException {
        ActivityLabelUrs userInfo = new ActivityLabelUrs();
        if (jsonObject.has("id")) {
            userInfo.id = jsonObject.getString("id");
        }
        if (jsonObject.has("index")) {
            userInfo.index = jsonObject.getInt("index");
        }
        if (jsonObject.has("ts")) {
            userInfo.timestamp = jsonObject.getInt("ts");
        }
        if (jsonObject.has("ptx")) {
            userInfo.x = jsonObject.getInt("ptx");
        }
        if (jsonObject.has("pty")) {
            userInfo.y = jsonObject.getInt("pty");
        }
        if (jsonObject.has("name")) {
            userInfo.name = jsonObject.getString("name");
        }
        return userInfo;
    }
}
