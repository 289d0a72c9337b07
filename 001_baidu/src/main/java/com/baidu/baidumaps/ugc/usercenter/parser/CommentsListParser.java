/*
 * Assembles one comment-list entry: each element of "shares" goes through ShareParser and is
 * appended in array order, "poi" goes through PoiParser into author, and "comment" goes through
 * CommentItemParser into info. CommentsParser calls it once per element of its "list" array.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.CommentsListItem;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsListParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public CommentsListItem parseJson(JSONObject jsonObject) throws JSONException {
        CommentsListItem usercenterCommentsListType = new CommentsListItem();
        if (jsonObject.has("shares")) {
            JSONArray shares = jsonObject.getJSONArray("shares");
            // A fresh ShareParser is made for each element; an empty shares array adds nothing.
            for (int i = 0; i < shares.length(); i++) {
                // The cast throws ClassCastException if an element is not a JSON object, which is
                // not the declared JSONException.
                JSONObject share = (JSONObject) shares.get(i);
                ShareParser listParser = new ShareParser();
                usercenterCommentsListType.addShare(listParser.parseJson(share));
            }

        }
        if (jsonObject.has("poi")) {
            usercenterCommentsListType.author = (new PoiParser().parseJson(jsonObject
                    .getJSONObject("poi")));
        }
        if (jsonObject.has("comment")) {
            usercenterCommentsListType.info = (new CommentItemParser()
                    .parseJson(jsonObject.getJSONObject("comment")));
        }
        return usercenterCommentsListType;
    }
}
