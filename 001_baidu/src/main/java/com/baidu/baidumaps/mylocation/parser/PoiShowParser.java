/*
 * Reads a POI's show object into PoiShowInfo, one int per display setting.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.PoiShowInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiShowParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parsePoiShow(json);
    }

    /**
     * Every key is optional and read with getInt. org.json turns numeric strings such as "1" into
     * ints but throws JSONException for other text, and that exception ends the PoiParser call
     * above it.
     */
    public PoiShowInfo parsePoiShow(
            JSONObject input) throws JSONException {
        PoiShowInfo output = new PoiShowInfo();
        if (input.has("phone_button")) {
            output.phoneButton = input.getInt("phone_button");
        }
        if (input.has("icon")) {
            output.icon = input.getInt("icon");
        }
        if (input.has("distance")) {
            output.distance = input.getInt("distance");
        }
        if (input.has("price")) {
            output.price = input.getInt("price");
        }
        if (input.has("address")) {
            output.address = input.getInt("address");
        }
        if (input.has("map_button")) {
            output.mapButton = input.getInt("map_button");
        }
        if (input.has("name")) {
            output.name = input.getInt("name");
        }
        if (input.has("image")) {
            output.image = input.getInt("image");
        }
        // ep_char and ec_reason are read under those exact key names.
        if (input.has("ep_char")) {
            output.epChar = input.getInt("ep_char");
        }
        if (input.has("ec_reason")) {
            output.ecReason = input.getInt("ec_reason");
        }
        if (input.has("overall_rating")) {
            output.overallRating = input.getInt("overall_rating");
        }
        if (input.has("book_info")) {
            output.bookInfo = input.getInt("book_info");
        }
       
        return output;
    }

}
