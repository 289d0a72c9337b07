/*
 * Builds a UserLevelResponse from a brief JSON object by handing its "comments" child to
 * BriefCommentsParser and storing the result as userLevel; UserCenterParser calls it for its
 * "brief" member.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.UserLevelResponse;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BriefParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public UserLevelResponse parseJson(JSONObject jsonObject) throws JSONException {
        UserLevelResponse usercenterBriefType = new UserLevelResponse();
        // Without a comments key userLevel stays unset; if comments is present but not an object,
        // getJSONObject throws JSONException and nothing is returned.
        if (jsonObject.has("comments")) {
            usercenterBriefType.userLevel = new BriefCommentsParser().parseJson(jsonObject
                    .getJSONObject("comments"));
        }
        return usercenterBriefType;
    }
}
