/*
 * Root of the user-center response tree: it dispatches result to ResultParser, user to UserParser,
 * comments to CommentsParser and brief to BriefParser, storing the results as status, profile,
 * comments and levelInfo. Each branch is optional and independent, but a present branch that is
 * not a JSON object makes getJSONObject throw, and the whole response is lost.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.UserCenterData;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public UserCenterData parseJson(JSONObject jsonObject) throws JSONException {
        UserCenterData usercenterType = new UserCenterData();
        if (jsonObject.has("result")) {
            usercenterType.status = (new ResultParser().parseJson(jsonObject
                    .getJSONObject("result")));
        }
        // This path uses UserParser's camel-case keys, not the keys read by UserDetailParser.
        if (jsonObject.has("user")) {
            usercenterType.profile =(new UserParser().parseJson(jsonObject
                    .getJSONObject("user")));
        }
        if (jsonObject.has("comments")) {
            usercenterType.comments = (new CommentsParser().parseJson(jsonObject
                    .getJSONObject("comments")));
        }
        if (jsonObject.has("brief")) {
            usercenterType.levelInfo =(new BriefParser().parseJson(jsonObject
                    .getJSONObject("brief")));
        }
        return usercenterType;
    }
}
