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
     * Every key is optional; an absent key leaves the model default. Keys map as: id to title,
     * index to type, ts to status, ptx to start, pty to end, name to url. A present key of the
     * wrong type throws JSONException.
     */
    public ActivityLabelUrs parseUrsinfo(JSONObject jsonObject) throws JSONException {
        ActivityLabelUrs urlInfo = new ActivityLabelUrs();
        if (jsonObject.has("id")) {
            urlInfo.title = jsonObject.getString("id");
        }
        if (jsonObject.has("index")) {
            urlInfo.type = jsonObject.getInt("index");
        }
        if (jsonObject.has("ts")) {
            urlInfo.status = jsonObject.getInt("ts");
        }
        if (jsonObject.has("ptx")) {
            urlInfo.start = jsonObject.getInt("ptx");
        }
        if (jsonObject.has("pty")) {
            urlInfo.end = jsonObject.getInt("pty");
        }
        if (jsonObject.has("name")) {
            urlInfo.url = jsonObject.getString("name");
        }
        return urlInfo;
    }
}
