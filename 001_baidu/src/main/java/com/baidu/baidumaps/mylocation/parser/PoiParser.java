/*
 * Builds one PoiItem from a single POI JSON object, copying each key that is present. It delegates
 * the nested show object to PoiShowParser and ext to PoiExtParser, and turns the geo string into a
 * point through AppTools.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.PoiItem;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parsePoi(json);
    }

    public PoiItem parsePoi(JSONObject input)
            throws JSONException {
        PoiItem output = new PoiItem();
        if (input.has("uid")) {
            output.uid = input.getString("uid");
        }
        if (input.has("biz_type")) {
            output.bizType = input.getInt("biz_type");
        }
        if (input.has("detail")) {
            output.detail = input.getInt("detail");
        }
        // The raw geo text is kept, and the parsed point is what the adapter's distance code uses.
        if (input.has("geo")) {
            output.geo = input.getString("geo");
            output.point = AppTools
                    .getGeoPointFromString(output.geo);
        }
        if (input.has("poi_origin")) {
            output.poiOrigin = input.getInt("poi_origin");
        }
        if (input.has("tel")) {
            output.tel = input.getString("tel");
        }
        if (input.has("ext_type")) {
            output.extType = input.getInt("ext_type");
        }
        if (input.has("show")) {
            output.show = new PoiShowParser()
                    .parsePoiShow(input.getJSONObject("show"));
        }
        if (input.has("sep_char")) {
            output.sepChar = input.getString("sep_char");
        }
        if (input.has("addr")) {
            output.addr = input.getString("addr");
        }
        // ext holds the detail data the adapter shows, including src_name and detail_info.
        if (input.has("ext")) {
            output.ext = new PoiExtParser()
                    .parsePoiExt(input.getJSONObject("ext"));
        }
        if (input.has("storage_src")) {
            output.storageSrc = input.getString("storage_src");
        }
        if (input.has("poiType")) {
            output.poiType = input.getInt("poiType");
        }
        if (input.has("rec_reason")) {
            // Here rec_reason is a comma-separated string split into an array, e.g. "a,b" gives
            // two entries; the rec_reason inside detail_info is an object read by RecReasonParser
            // instead.
            String recReason = input.getString("rec_reason");
            output.recReason = recReason.split(",");
        }
        if (input.has("dis")) {
            output.dis = input.getInt("dis");
        }
        if (input.has("geo_type")) {
            output.geoType = input.getInt("geo_type");
        }
        if (input.has("name")) {
            output.name = input.getString("name");
        }
        if (input.has("show_tag")) {
            // show_tag is split the same way; an empty string gives an array with one empty entry.
            String ss = input.getString("show_tag");
            output.showTag = ss.split(",");
        }
        if (input.has("primary_uid")) {
            output.primaryUid = input.getString("primary_uid");
        }

        return output;
    }

}
