/*
 * Builds a UserProfile from the user member of the user-center response: nickName is stored as
 * nickName, userId goes into avatar and headUrl goes as is into headImageUrl. It uses strict
 * getters and camel-case keys, while UserDetailParser fills the same model from differently named
 * keys and URL-decodes the head image.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.UserProfile;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public UserProfile parseJson(JSONObject jsonObject) throws JSONException {
        UserProfile usercenterUserType = new UserProfile();
        if (jsonObject.has("nickName")) {
            usercenterUserType.nickName = jsonObject.getString("nickName");
        }
        if (jsonObject.has("userId")) {
            usercenterUserType.avatar = jsonObject.getString("userId");
        }
        if (jsonObject.has("headUrl")) {
            usercenterUserType.headImageUrl = jsonObject.getString("headUrl");
        }
        return usercenterUserType;
    }
}
