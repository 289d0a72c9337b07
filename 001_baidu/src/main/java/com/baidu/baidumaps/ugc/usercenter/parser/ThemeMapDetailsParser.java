/*
 * Parses a theme-map detail response: err_msg lands in title, total_num in count and errorCode in
 * offset, and each object in "list" is parsed by ThemeMapDetailItemParser and added in array
 * order. The summary fields and the list are read independently, so a response carrying an error
 * code still has its list parsed if one is present.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapDetails;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeMapDetailsParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ThemeMapDetails parseJson(JSONObject jsonObject) throws JSONException {
        ThemeMapDetails themeMapDetailsType = new ThemeMapDetails();
        if (jsonObject.has("err_msg")) {
            themeMapDetailsType.title = jsonObject.getString("err_msg");
        }
        if (jsonObject.has("total_num")) {
            themeMapDetailsType.count = jsonObject.getInt("total_num");
        }
        if (jsonObject.has("errorCode")) {
            themeMapDetailsType.offset = jsonObject.getInt("errorCode");
        }
        if (jsonObject.has("list")) {
            JSONArray mapDetails = jsonObject.getJSONArray("list");
            // A fresh item parser is made for each element; an empty list adds nothing.
            for (int i = 0; i < mapDetails.length(); i++) {
                JSONObject detail = (JSONObject) mapDetails.get(i);
                ThemeMapDetailItemParser listParser = new ThemeMapDetailItemParser();
                themeMapDetailsType.addThemeMapDetail(listParser.parseJson(detail));
            }
        }
        return themeMapDetailsType;
    }
}
