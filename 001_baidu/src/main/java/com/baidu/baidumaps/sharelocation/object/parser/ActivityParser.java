/*
 * Maps an activity JSON object onto a flat BasicInfo. Each known key is copied only when present,
 * so absent keys keep the model's defaults. The nested ancestor object is flattened into three
 * ancestor-prefixed fields rather than kept as a separate object.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parseActivity(jsonObject);
    }

    public BasicInfo parseActivity(JSONObject jsonObject) throws JSONException {
        BasicInfo basicInfo = new BasicInfo();

        // has() only tests presence. A present key whose value cannot be read as the requested
        // type still makes the get call throw JSONException, and the whole object is abandoned.
        if (jsonObject.has("aid")) {
            basicInfo.aid = jsonObject.getString("aid");
        }
        if (jsonObject.has("theme")) {
            basicInfo.theme = jsonObject.getString("theme");
        }
        if (jsonObject.has("status")) {
            basicInfo.status = jsonObject.getInt("status");
        }
        if (jsonObject.has("destloc")) {
            basicInfo.destLoc = jsonObject.getString("destloc");
        }
        if (jsonObject.has("destdesc")) {
            basicInfo.destDesc = jsonObject.getString("destdesc");
        }
        if (jsonObject.has("hint")) {
            basicInfo.hint = jsonObject.getString("hint");
        }
        if (jsonObject.has("part_num")) {
            basicInfo.partNum = jsonObject.getInt("part_num");
        }
        if (jsonObject.has("ts_end")) {
            // ts_end and ts_start are stored exactly as read, with no unit conversion.
            basicInfo.tsEnd = jsonObject.getInt("ts_end");
        }
        if (jsonObject.has("ts_start")) {
            basicInfo.tsStart = jsonObject.getInt("ts_start");
        }
        if (jsonObject.has("readflag")) {
            basicInfo.readFlag = jsonObject.getInt("readflag");
        }
        if (jsonObject.has("url")) {
            basicInfo.url = jsonObject.getString("url");
        }
        if (jsonObject.has("isjoin")) {
            // The isjoin flag is kept in the generic extraInt field.
            basicInfo.extraInt = jsonObject.getInt("isjoin");
        }

        // If present, ancestor must be a JSON object, or getJSONObject throws. Its deviceid, loc
        // and nick keys are each optional.
        if (jsonObject.has("ancestor")) {
            JSONObject ancestorObject = jsonObject.getJSONObject("ancestor");
            if (ancestorObject.has("deviceid")) {
                basicInfo.ancestorDeviceId = ancestorObject.getString("deviceid");
            }
            if (ancestorObject.has("loc")) {
                basicInfo.ancestorLoc = ancestorObject.getString("loc");
            }
            if (ancestorObject.has("nick")) {
                basicInfo.ancestorNick = ancestorObject.getString("nick");
            }
        }
        return basicInfo;
    }
}
