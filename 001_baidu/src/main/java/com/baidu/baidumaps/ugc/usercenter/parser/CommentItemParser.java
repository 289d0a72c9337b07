/*
 * Copies a comment object's content, averagePay, createTime and recomType into a CommentsPageInfo;
 * CommentsListParser calls it for each entry's "comment" member. Each key is read only when
 * present, so absent keys leave the model's defaults.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.CommentsPageInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public CommentsPageInfo parseJson(JSONObject jsonObject) throws JSONException {
        CommentsPageInfo usercenterCommentsListCommentType = new CommentsPageInfo();
        if (jsonObject.has("content")) {
            usercenterCommentsListCommentType.content = jsonObject.getString("content");
        }
        // averagePay goes through getInt, so a value that is neither a number nor a numeric string
        // throws JSONException and aborts the whole item.
        if (jsonObject.has("averagePay")) {
            usercenterCommentsListCommentType.averagePay = jsonObject.getInt("averagePay");
        }
        if (jsonObject.has("createTime")) {
            usercenterCommentsListCommentType.createTime = jsonObject.getString("createTime");
        }
        if (jsonObject.has("recomType")) {
            usercenterCommentsListCommentType.recomType = jsonObject.getString("recomType");
        }
        return usercenterCommentsListCommentType;
    }
}
