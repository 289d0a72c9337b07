/*
 * Builds a ChatMessageList from the sessionarray of a response; ChatRecordParser turns each
 * element into a ChatMessage.
 */
package com.baidu.baidumaps.sharelocation.object.parser;

import com.baidu.baidumaps.sharelocation.object.model.ChatMessage;
import com.baidu.baidumaps.sharelocation.object.model.ChatMessageList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionListParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jsonObject) throws JSONException {

        return parseSessionList(jsonObject);
    }

    public ChatMessageList parseSessionList(JSONObject jsonObject) throws JSONException {
        ChatMessageList chatMessageList = new ChatMessageList();
        if(jsonObject.has("sessionarray")){
            // sessionarray is passed as JSON text to the inherited parser method, and the result
            // is cast to ArrayList<ChatMessage>. An absent key leaves messages at its default.
            chatMessageList.messages= (ArrayList<ChatMessage>)parser(jsonObject.getString("sessionarray"),new ChatRecordParser(),false);
        }
        return chatMessageList;
    }
}
