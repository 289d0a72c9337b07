/*
 * Top of the comments branch: each object in "list" becomes a CommentsListItem via
 * CommentsListParser and is added to a CommentsList in array order; UserCenterParser calls it for
 * its "comments" member.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.CommentsList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public CommentsList parseJson(JSONObject jsonObject) throws JSONException {
        CommentsList usercenterCommentsType = new CommentsList();
        // With no list key nothing is added here; a failure on any element throws and discards the
        // items parsed before it.
        if (jsonObject.has("list")) {
            JSONArray lists = jsonObject.getJSONArray("list");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = (JSONObject) lists.get(i);
                CommentsListParser listParser = new CommentsListParser();
                usercenterCommentsType.addItem(listParser.parseJson(list));
            }
        }
        return usercenterCommentsType;
    }
}
