/*
 * Turns one theme-map detail object into a ThemeMapDetailItem, field by field, and
 * ThemeMapDetailsParser calls it for each element of its "list" array. Every key is optional: a
 * missing key leaves the model default, while a present key of the wrong kind makes getInt or
 * getString throw JSONException and abandons the whole item. Keys keep their meaning under
 * camel-case field names; pics is the one value reshaped, split from a comma-separated string into
 * an array.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapDetailItem;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeMapDetailItemParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public ThemeMapDetailItem parseJson(JSONObject jsonObject) throws JSONException {
        ThemeMapDetailItem themeMapDetailsListType = new ThemeMapDetailItem();

        if (jsonObject.has("uid")) {
            themeMapDetailsListType.uid = jsonObject.getString("uid");
        }

        if (jsonObject.has("attention_time")) {
            themeMapDetailsListType.attentionTime = jsonObject
                    .getString("attention_time");
        }

        // pois is stored as a string and not parsed any further here.
        if (jsonObject.has("pois")) {
            themeMapDetailsListType.pois = jsonObject.getString("pois");
        }

        if (jsonObject.has("theme_id")) {
            themeMapDetailsListType.themeId = jsonObject.getString("theme_id");
        }

        if (jsonObject.has("city_id")) {
            themeMapDetailsListType.cityId = jsonObject.getInt("city_id");
        }

        if (jsonObject.has("poi_count")) {
            themeMapDetailsListType.poiCount = jsonObject.getInt("poi_count");
        }

        if (jsonObject.has("title")) {
            themeMapDetailsListType.title = jsonObject.getString("title");
        }

        if (jsonObject.has("pics")) {
            // Example: "a.jpg,b.jpg" gives two entries, "a.jpg," gives one because split drops
            // trailing empty strings, and "" gives a single empty entry.
            String picsStr = jsonObject.getString("pics");
            themeMapDetailsListType.pics = picsStr.split(",");
        }

        if (jsonObject.has("attention_num")) {
            themeMapDetailsListType.attentionNum = jsonObject.getInt("attention_num");
        }

        if (jsonObject.has("update_time")) {
            themeMapDetailsListType.updateTime = jsonObject.getString("update_time");
        }

        if (jsonObject.has("description")) {
            themeMapDetailsListType.description = jsonObject.getString("description");
        }

        if (jsonObject.has("create_time")) {
            themeMapDetailsListType.createTime = jsonObject.getString("create_time");
        }

        if (jsonObject.has("is_recommend")) {
            // is_recommend is read as an int, not a boolean.
            themeMapDetailsListType.isRecommend = jsonObject.getInt("is_recommend");
        }

        if (jsonObject.has("create_by")) {
            themeMapDetailsListType.createBy = jsonObject.getString("create_by");
        }
        return themeMapDetailsListType;
    }
}
