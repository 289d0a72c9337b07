package com.baidu.baidumaps.personalcenter.commonplace.parser;

import com.baidu.baidumaps.personalcenter.commonplace.model.CommonPlaceResults;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the user's common places: the "list" array, each item by CommonPlaceParser2.
 */
public class CommonPlaceParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseJson(json);
    }

    public CommonPlaceResults parseJson(JSONObject json) throws JSONException {
        CommonPlaceResults results = new CommonPlaceResults();
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                results.addResult(new CommonPlaceParser2().parseResult(list.getJSONObject(i)));
            }
        }
        return results;
    }
}
