/*
 * Reads a POI's detail_info object into a ResultList, skipping absent keys. The adapter later
 * reads grouponTotal, discountTotal, overallRating, price, tag and recReason from it.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.ResultList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses detail_info into ResultList, each field named after the JSON key it holds.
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
            output.premiumFlag = input.getInt("premium_flag");
        }
        if (input.has("groupon_flag")) {
            output.grouponFlag = input.getInt("groupon_flag");
        }
        if (input.has("tag")) {
            output.tag = input.getString("tag");
        }
        if (input.has("image")) {
            output.image = input.getString("image");
        }
        // discount_total and groupon_total are the counts the adapter compares with 0 to show its
        // icons.
        if (input.has("discount_total")) {
            output.discountTotal = input.getInt("discount_total");
        }
        // price and overall_rating stay strings; the adapter shows price as text and turns the
        // rating into a float with Float.parseFloat.
        if (input.has("price")) {
            output.price = input.getString("price");
        }
        if (input.has("flag")) {
            String ss = input.getString("flag");
            // Split on commas, e.g. "a,b" gives two tags; String.split drops trailing empty
            // pieces, so "a,b," also gives two.
            output.tags = ss.split(",");
        }
        if (input.has("rec_reason")) {
            // rec_reason must be a JSON object here; any other type makes getJSONObject throw
            // JSONException.
            output.recReason = new RecReasonParser()
                    .parseRecReason(input.getJSONObject("rec_reason"));
        }
        if (input.has("comment_num")) {
            output.commentNum = input.getString("comment_num");
        }
        if (input.has("groupon_total")) {
            output.grouponTotal = input.getInt("groupon_total");
        }
        if (input.has("overall_rating")) {
            output.overallRating = input.getString("overall_rating");
        }
        return output;
    }
}
