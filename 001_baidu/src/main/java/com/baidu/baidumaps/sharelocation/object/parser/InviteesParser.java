/*
 * Builds a FriendList from a response whose invitees value is parsed element by element with
 * InviteeParser.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.FriendInfo;
import com.baidu.baidumaps.sharelocation.object.model.FriendList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteesParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {
        return parseInvitees(jsonObject);
    }

    public FriendList parseInvitees(JSONObject jsonObject) throws JSONException {
        FriendList friendList = new FriendList();

        if (jsonObject.has("invitees")) {
            // The value is handed as JSON text to the inherited parser method, and the result is
            // cast to ArrayList<FriendInfo>. Without an invitees key, friends keeps its default.
            friendList.friends = (ArrayList<FriendInfo>) parser(jsonObject.getString("invitees"), new InviteeParser(), false);
        }

        return friendList;
    }
}
