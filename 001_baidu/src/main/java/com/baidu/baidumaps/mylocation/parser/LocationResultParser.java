/*
 * Turns the top-level response JSON into a LocationResponse: the nested result object is handed to
 * MyLocationResultParser, and err_msg, errorCode and type are copied across.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.LocationResponse;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResultParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseLocationResult(json);
    }

    /**
     * Each key is optional, so a missing key leaves that field as a new LocationResponse has it. A
     * key that is present with the wrong type makes getString, getInt or getJSONObject throw
     * JSONException, which ends the whole parse.
     */
    public LocationResponse parseLocationResult(JSONObject input)
            throws JSONException {
        LocationResponse output = new LocationResponse();
        // result
        if (input.has("result")) {
            output.result = new MyLocationResultParser()
                    .parseResult(input.getJSONObject("result"));
        }
        // err_msg
        if (input.has("err_msg")) {
            output.errMsg = input.getString("err_msg");
        }
        // errorCode
        if (input.has("errorCode")) {
            output.errorCode = input.getInt("errorCode");
        }
        // type
        if (input.has("type")) {
            output.type = input.getInt("type");
        }
        return output;
    }

}
