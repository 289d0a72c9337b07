/*
 * Reads count, key and status ints from a JSON object into a SessionInfo; parse delegates to
 * parseSession.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.SessionInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseSession(json);
    }

    public SessionInfo parseSession(JSONObject root) throws JSONException {
        // Absent keys leave 0, so {"count":3} yields count 3, key 0, status 0; a present value
        // that cannot be read as an int makes getInt throw JSONException.
        int count = 0;
        int key = 0;
        int status = 0;
        if (root.has("count")) {
            count = root.getInt("count");
        }
        if (root.has("key")) {
            key = root.getInt("key");
        }
        if (root.has("status")) {
            status = root.getInt("status");
        }
        SessionInfo sessionInfo = new SessionInfo(count, key, status);
        return sessionInfo;
    }
}
