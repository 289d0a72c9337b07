/*
 * Converts one share object into a CommentsListShare; CommentsListParser runs a new instance for
 * each element of "shares". Field names differ from the JSON keys: picture is stored in
 * createTime, recomClass in imageUrl and recomStr in shareUrl, while content keeps its name.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.CommentsListShare;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public CommentsListShare parseJson(JSONObject jsonObject) throws JSONException {
        CommentsListShare usercenterCommentsListSharesType = new CommentsListShare();
        // All four values go through getString, and each is set only when its key exists, so a
        // partial share still yields an object.
        if (jsonObject.has("content")) {
            usercenterCommentsListSharesType.content = jsonObject.getString("content");
        }
        if (jsonObject.has("picture")) {
            usercenterCommentsListSharesType.createTime = jsonObject.getString("picture");
        }
        if (jsonObject.has("recomClass")) {
            usercenterCommentsListSharesType.imageUrl = jsonObject.getString("recomClass");
        }
        if (jsonObject.has("recomStr")) {
            usercenterCommentsListSharesType.shareUrl = jsonObject.getString("recomStr");
        }
        return usercenterCommentsListSharesType;
    }
}
