/*
 * Maps one theme-map list entry into a ThemeMapListInfo, and ThemeMapListParser calls it for each
 * element of "list". Each JSON key is stored in a field with a different name, and several are
 * read with getLong, so those keys must hold values convertible to long or JSONException aborts
 * the entry.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapListInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeMapItemParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ThemeMapListInfo parseJson(JSONObject json) throws JSONException {
        ThemeMapListInfo themeMapListListType = new ThemeMapListInfo();

        if (json.has("uid")) {
            // uid is read as a long into createTime; a uid that is not numeric throws
            // JSONException here.
            themeMapListListType.createTime = json.getLong("uid");
        }

        if (json.has("attention_time")) {
            themeMapListListType.updateTime = json.getLong("attention_time");
        }

        if (json.has("create_by")) {
            themeMapListListType.name = json.getString("create_by");
        }

        if (json.has("theme_id")) {
            themeMapListListType.level = json.getInt("theme_id");
        }

        if (json.has("city_id")) {
            themeMapListListType.flag = json.getInt("city_id");
        }

        if (json.has("poi_count")) {
            themeMapListListType.status = json.getInt("poi_count");
            // the POI count is capped at 10
            if (themeMapListListType.status > 10) {
                themeMapListListType.status = 10;
            }
        }

        if (json.has("title")) {
            themeMapListListType.url = json.getString("title");
        }

        if (json.has("pics")) {
            String picsStr = json.getString("pics");
            // The same split rule applies: "x,y" yields two images, and a trailing comma adds no
            // empty entry.
            themeMapListListType.images = picsStr.split(",");
        }

        if (json.has("attention_num")) {
            themeMapListListType.itemCount = json.getInt("attention_num");
        }

        if (json.has("update_time")) {
            // update_time is read as a long into ttl.
            themeMapListListType.ttl = json.getLong("update_time");
        }

        if (json.has("description")) {
            themeMapListListType.content = json.getString("description");
        }

        if (json.has("create_time")) {
            themeMapListListType.dataTime = json.getLong("create_time");
        }

        if (json.has("is_recommend")) {
            themeMapListListType.priority = json.getInt("is_recommend");
        }
        return themeMapListListType;
    }
}
