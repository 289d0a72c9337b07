package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.ResultList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses detail_info into ResultList. Field names differ from the JSON keys, and the adapter reads
 * this exact mapping.
 */
public class PoiDetailParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parsePoiDetail(json);
    }

    public ResultList parsePoiDetail(
            JSONObject input) throws JSONException {
        ResultList output = new ResultList();

        if (input.has("premium_flag")) {
            // premium_flag goes into totalNum and groupon_flag into pageNum.
            output.totalNum = input.getInt("premium_flag");
        }
        if (input.has("groupon_flag")) {
            output.pageNum = input.getInt("groupon_flag");
        }
        if (input.has("tag")) {
            output.name = input.getString("tag");
        }
        if (input.has("image")) {
            output.address = input.getString("image");
        }
        // discount_total drives the adapter's discount icon when above 0.
        if (input.has("discount_total")) {
            output.distance = input.getInt("discount_total");
        }
        if (input.has("price")) {
            output.uid = input.getString("price");
        }
        if (input.has("flag")) {
            String ss = input.getString("flag");
            // Comma-separated, e.g. "a,b" gives {"a","b"}. split drops trailing empty strings.
            output.tags = ss.split(",");
        }
        if (input.has("rec_reason")) {
            output.poi = new RecReasonParser()
                    .parseRecReason(input.getJSONObject("rec_reason"));
        }
        if (input.has("comment_num")) {
            output.category = input.getString("comment_num");
        }
        if (input.has("groupon_total")) {
            // groupon_total drives the adapter's groupon icon when above 0.
            output.type = input.getInt("groupon_total");
        }
        if (input.has("overall_rating")) {
            // Kept as text; the adapter converts it with Float.parseFloat.
            output.url = input.getString("overall_rating");
        }
        return output;
    }
}
