/*
 * Immutable trio of ints, count, key and status, set by the constructor; SessionParser passes 0
 * for absent keys.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class SessionInfo implements BaseObject {

    public final int count;
    public final int key;
    public final int status;

    public SessionInfo(int count, int key, int status) {
        this.count = count;
        this.key = key;
        this.status = status;
    }
}
