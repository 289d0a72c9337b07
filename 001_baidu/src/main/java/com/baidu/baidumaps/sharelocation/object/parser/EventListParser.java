/*
 * Maps one event JSON object onto EventInfo. Each known key is copied only when present, so
 * missing keys leave the model's defaults. Unlike ActivityParser, the ancestor object stays
 * nested: AncestorParser parses it into a ShareInfo.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.EventInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {

        return parseEventList(jsonObject);
    }

    public EventInfo parseEventList(JSONObject jsonObject) throws JSONException {
        EventInfo eventInfo = new EventInfo();

        // A present key whose value cannot be read as the requested string or int throws
        // JSONException, and the partly filled EventInfo is discarded.
        if (jsonObject.has("destloc")) {
            eventInfo.destLoc = jsonObject.getString("destloc");
        }
        if (jsonObject.has("ts_start")) {
            eventInfo.tsStart = jsonObject.getInt("ts_start");
        }
        if (jsonObject.has("part_num")) {
            eventInfo.partNum = jsonObject.getInt("part_num");
        }
        if (jsonObject.has("status")) {
            eventInfo.status = jsonObject.getInt("status");
        }
        if (jsonObject.has("theme")) {
            eventInfo.theme = jsonObject.getString("theme");
        }
        if (jsonObject.has("hint")) {
            eventInfo.hint = jsonObject.getString("hint");
        }
        if (jsonObject.has("aid")) {
            eventInfo.aid = jsonObject.getString("aid");
        }
        if (jsonObject.has("destdesc")) {
            eventInfo.destDesc = jsonObject.getString("destdesc");
        }
        if (jsonObject.has("ts_end")) {
            eventInfo.tsEnd = jsonObject.getInt("ts_end");
        }

        if (jsonObject.has("ancestor")) {
            // Without an ancestor key the field keeps its default. If the key is present,
            // getJSONObject throws when its value is not an object.
            eventInfo.ancestor = new AncestorParser().parseAncestor(jsonObject.getJSONObject("ancestor"));
        }

        if (jsonObject.has("readflag")) {
            eventInfo.readFlag = jsonObject.getInt("readflag");
        }
        return eventInfo;
    }
}
