/*
 * Builds one ChatMessage from a chat-record JSON object; SessionListParser applies it to each
 * sessionarray element.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ChatMessage;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {

        return parseChatRecord(jsonObject);
    }

    public ChatMessage parseChatRecord(JSONObject jsonObject) throws JSONException {
        // All eight keys are required, and a missing or mistyped one throws JSONException so no
        // message is built. Values are passed positionally to the constructor, so their order here
        // must match it.
        ChatMessage chatMessage = new ChatMessage(
                jsonObject.getString("nick"),
                jsonObject.getString("msg"),
                jsonObject.getInt("ts"),
                jsonObject.getInt("status"),
                jsonObject.getString("deviceid"),
                jsonObject.getInt("index"),
                jsonObject.getInt("type"),
                jsonObject.getString("gid"));
        return chatMessage;
    }
}
