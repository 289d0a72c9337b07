/*
 * Turns one invitee JSON object into a FriendInfo; InviteesParser applies it to each element of
 * the invitees list.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.FriendInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteeParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parseInvitee(jsonObject);
    }

    public FriendInfo parseInvitee(JSONObject jsonObject) throws JSONException {
        // id, name and phone are all required, and a missing one throws JSONException. They are
        // passed positionally in that order.
        return new FriendInfo(jsonObject.getString("id"),
                jsonObject.getString("name"),
                jsonObject.getString("phone"));
    }
}
