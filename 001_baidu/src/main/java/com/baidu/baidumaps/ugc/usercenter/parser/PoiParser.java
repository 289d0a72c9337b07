/*
 * Fills a CommentsAuthor with a POI object's address and name; CommentsListParser uses it for each
 * entry's "poi" member, so a comment entry's author holds that address and name.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.CommentsAuthor;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public CommentsAuthor parseJson(JSONObject jsonObject) throws JSONException {
        CommentsAuthor usercenterCommentsListPoiType = new CommentsAuthor();
        // Absent keys leave the fields at CommentsAuthor's defaults.
        if (jsonObject.has("address")) {
            usercenterCommentsListPoiType.address = jsonObject.getString("address");
        }
        if (jsonObject.has("name")) {
            usercenterCommentsListPoiType.name = jsonObject.getString("name");
        }
        return usercenterCommentsListPoiType;
    }
}
