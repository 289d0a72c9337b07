/*
 * Reads a POI's ext object into LocationData: src_name as text and detail_info through
 * PoiDetailParser.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.LocationData;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiExtParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parsePoiExt(json);
    }

    public LocationData parsePoiExt(
            JSONObject input) throws JSONException {
        LocationData output = new LocationData();
        if (input.has("src_name")) {
            // The adapter compares src_name with busstop, dt_stop and dtstop to choose the
            // address-only row.
            output.srcName = input.getString("src_name");
        }
        // Without detail_info, data is left unset, yet the adapter reads ext.data for every row.
        if (input.has("detail_info")) {
            output.data = new PoiDetailParser()
                    .parsePoiDetail(input.getJSONObject("detail_info"));
        }
        return output;
    }

}
