/*
 * Immutable chat message record whose eight fields are fixed in the constructor. The constructor's
 * parameter order (nick, message, timestamp, status, deviceId, index, type, key) differs from the
 * field order, so callers must pass arguments in that order.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ChatMessage implements BaseObject {

    public final int index;
    public final String nick;
    public final String message;
    public final int timestamp;
    public final int type;
    public final int status;
    public final String deviceId;
    public final String key;

    public ChatMessage(String nick, String message, int timestamp, int status, String deviceId, int index,
            int type, String key) {
        this.index = index;
        this.nick = nick;
        this.message = message;
        this.timestamp = timestamp;
        this.status = status;
        this.deviceId = deviceId;
        this.type = type;
        this.key = key;
    }
}
