/*
 * Mutable holder of name, id, x, y, index and timestamp; unset ints read 0, strings null.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ActivityLabelUrs implements BaseObject {

    public String name;
    public int x;
    public int y;
    public int index;
    public int timestamp;
    public String id;
}
