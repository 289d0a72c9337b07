/*
 * Reads the user object of a user-info response into a UserProfile through the opt getters. It
 * stores username as nickName, userid as avatar, uname as gender and displayname as signature, and
 * URL-decodes portrait into headImageUrl. UserCenterInfoParser calls it only after a zero err_no.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.UserProfile;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailParser extends BaseParser {

    @Override
    public BaseObject parse(final JSONObject aObject) throws JSONException {
        return parseJson(aObject);
    }

    public UserProfile parseJson(JSONObject jsonObject) throws JSONException {
        UserProfile usercenterUserType = new UserProfile();
        if (jsonObject.has("username")) {
            usercenterUserType.nickName = jsonObject.optString("username");
        }
        if (jsonObject.has("userid")) {
            usercenterUserType.avatar = jsonObject.optString("userid");
        }
        if (jsonObject.has("portrait")) {
            try {
                String str = jsonObject.optString("portrait");
                // Decoding turns "%2F" into "/" and "+" into a space; only
                // UnsupportedEncodingException is caught, so an IllegalArgumentException from a
                // malformed escape reaches the caller.
                usercenterUserType.headImageUrl = URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                usercenterUserType.headImageUrl = "";
            }
        }
        if (jsonObject.has("uname")) {
            usercenterUserType.gender = jsonObject.optString("uname");
        }
        if (jsonObject.has("displayname")) {
            usercenterUserType.signature = jsonObject.optString("displayname");
        }
        return usercenterUserType;
    }
}
