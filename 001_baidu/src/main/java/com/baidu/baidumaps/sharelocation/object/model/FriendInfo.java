/*
 * Immutable friend record of id, name and phone strings, all set once by the constructor and
 * possibly null.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class FriendInfo implements BaseObject {

    public final String id;
    public final String name;
    public final String phone;

    public FriendInfo(String id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }
}
