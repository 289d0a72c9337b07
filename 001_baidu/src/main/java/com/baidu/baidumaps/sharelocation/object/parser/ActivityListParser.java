/*
 * Turns a JSON object into an ActivityList by walking its optional activities array and handing
 * each element to EventListParser. parse is the BaseParser entry point and simply delegates to
 * parseActivities.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ActivityList;
import com.baidu.baidumaps.sharelocation.object.model.EventInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseActivities(json);
    }

    public ActivityList parseActivities(JSONObject root) throws JSONException {
        ActivityList result = new ActivityList();
        // A missing activities key yields an empty list rather than an error.
        if (root.has("activities")) {
            JSONArray jArray = root.getJSONArray("activities");
            for (int index = 0; index < jArray.length(); ++index) {
                // Each element must be a JSON object; any other type makes this cast throw
                // ClassCastException.
                JSONObject activityJobj = (JSONObject) jArray.get(index);
                EventListParser activityParser = new EventListParser();
                EventInfo activityItem = activityParser.parseEventList(activityJobj);
                result.addActivity(activityItem);
            }
        }
        return result;
    }
}
