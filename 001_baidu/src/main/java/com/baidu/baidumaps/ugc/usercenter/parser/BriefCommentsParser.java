/*
 * Turns a JSON object's "total" integer into a UserScore's score, and parse simply delegates to
 * parseJson; BriefParser uses it for the "comments" member of a brief.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.UserScore;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BriefCommentsParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public UserScore parseJson(JSONObject jsonObject) throws JSONException {
        UserScore usercenterBriefCommentsType = new UserScore();
        // Without "total", score keeps UserScore's default; a value that is not numeric makes
        // getInt throw JSONException.
        if (jsonObject.has("total")) {
            usercenterBriefCommentsType.score = jsonObject.getInt("total");
        }
        return usercenterBriefCommentsType;
    }
}
