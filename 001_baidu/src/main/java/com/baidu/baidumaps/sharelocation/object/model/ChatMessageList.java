/*
 * Wraps a public list of ChatMessage entries; the list starts as null.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class ChatMessageList implements BaseObject {

    public ArrayList<ChatMessage> messages;

}
