/*
 * Builds an AlertInfo from a JSON object, reading aid, alert, alerttype and url as strings and
 * handing the optional session object to SessionParser. parse delegates to parseAlert.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.baidumaps.sharelocation.object.model.SessionInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseAlert(json);
    }

    public AlertInfo parseAlert(JSONObject root) throws JSONException {
        // Each value starts null and stays null when its key is absent, so the resulting AlertInfo
        // may carry null fields.
        String aid = null;
        String alert = null;
        String url = null;
        String alerttype = null;
        SessionInfo session = null;
        if (root.has("aid")) {
            aid = root.getString("aid");
        }
        if (root.has("alert")) {
            alert = root.getString("alert");
        }
        if (root.has("alerttype")) {
            alerttype = root.getString("alerttype");
        }
        if (root.has("url")) {
            url = root.getString("url");
        }
        // session must be a JSON object when present; getJSONObject throws JSONException
        // otherwise.
        if (root.has("session")) {
            JSONObject sessionJobj = root.getJSONObject("session");
            SessionParser sessionParser = new SessionParser();
            session = sessionParser.parseSession(sessionJobj);
        }
        // alerttype goes fourth, before session, matching the AlertInfo constructor's parameter
        // order.
        AlertInfo alertinfo = new AlertInfo(aid, alert, url, alerttype, session);
        return alertinfo;
    }
}
