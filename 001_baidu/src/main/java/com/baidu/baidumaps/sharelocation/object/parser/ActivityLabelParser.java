/*
 * Turns an activity-label JSON object into ActivityLabels. Each dnsinfo element goes through
 * PointParser and each ursinfo element through UrsinfoParser, with results appended in array
 * order. All three keys are optional, and an absent one leaves that part of the model untouched.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ActivityLabelDns;
import com.baidu.baidumaps.sharelocation.object.model.ActivityLabelUrs;
import com.baidu.baidumaps.sharelocation.object.model.ActivityLabels;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLabelParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parseActivityLabel(jsonObject);
    }

    public ActivityLabels parseActivityLabel(JSONObject jsonObject) throws JSONException {
        ActivityLabels activityLabels = new ActivityLabels();
        if(jsonObject.has("dnsinfo")){
            // If dnsinfo is present but not an array, getJSONArray throws JSONException and the
            // whole parse is aborted.
            JSONArray dnsInfoArray =jsonObject.getJSONArray("dnsinfo");
            for (int i = 0; i < dnsInfoArray.length(); ++i) {
                // Each element is cast to JSONObject, so a non-object element throws
                // ClassCastException rather than JSONException.
                JSONObject dnsInfo = (JSONObject) dnsInfoArray.get(i);
                ActivityLabelDns item = new PointParser().parsePoint(dnsInfo);
                activityLabels.addDnsInfo(item);
            }
        }
        if(jsonObject.has("aid")){
            // The aid value is stored into the name field.
            activityLabels.name = jsonObject.getString("aid");
        }
        if(jsonObject.has("ursinfo")){
            JSONArray ursInfoArray =jsonObject.getJSONArray("ursinfo");
            for (int i = 0; i < ursInfoArray.length(); ++i) {
                JSONObject ursJsonObject = (JSONObject )ursInfoArray.get(i);
                ActivityLabelUrs item = new UrsinfoParser().parseUrsinfo(ursJsonObject);
                activityLabels.addUrsInfo(item);
            }
        }
        return activityLabels;
    }
}
