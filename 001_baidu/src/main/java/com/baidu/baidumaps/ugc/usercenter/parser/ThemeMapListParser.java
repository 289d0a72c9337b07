/*
 * Parses a theme-map list response into a ThemeMapListResponse: total_num and errorCode are copied
 * as ints, and each object in "list" is turned into a ThemeMapListInfo by ThemeMapItemParser and
 * added in array order.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapListResponse;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeMapListParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ThemeMapListResponse parseJson(JSONObject jsonObject) throws JSONException {
        ThemeMapListResponse themeMapListType = new ThemeMapListResponse();
        if (jsonObject.has("total_num")) {
            themeMapListType.totalNum = jsonObject.getInt("total_num");
        }
        if (jsonObject.has("errorCode")) {
            themeMapListType.errorCode = jsonObject.getInt("errorCode");
        }
        // The list is parsed whatever errorCode holds; one malformed element throws, and the
        // entries already parsed are lost with the partly built response.
        if (jsonObject.has("list")) {
            JSONArray mapLists = jsonObject.getJSONArray("list");
            for (int i = 0; i < mapLists.length(); i++) {
                JSONObject list = (JSONObject) mapLists.get(i);
                ThemeMapItemParser listParser = new ThemeMapItemParser();
                themeMapListType.addThemeMapList(listParser.parseJson(list));
            }
        }
        return themeMapListType;
    }
}
