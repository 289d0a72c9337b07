/*
 * Maps one JSON object onto a new FeatureRecommendItem. A key that is absent leaves its field at
 * the Java default, null for the strings and 0 for poiCount.
 */
package com.baidu.baidumaps.tour;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

class FeatureRecommendParser extends BaseParser {
    public FeatureRecommendItem parseItem(JSONObject json)
            throws JSONException {
        FeatureRecommendItem object = new FeatureRecommendItem();
        if (json.has("rid")) {
            object.rid = json.getString("rid");
        }

        if (json.has("title")) {
            object.title = json.getString("title");
        }

        if (json.has("description")) {
            object.description = json.getString("description");
        }

        if (json.has("pic_url")) {
            object.picUrl = json.getString("pic_url");
        }

        if (json.has("numberOfPOI")) {
            // org.json throws JSONException when the value can't be read as a number, which fails
            // the whole item rather than just this field.
            object.poiCount = json.getInt("numberOfPOI");
        }
        return object;
    }

    /**
     * The BaseParser entry point, which hands each object to parseItem.
     */
    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseItem(json);
    }


}
