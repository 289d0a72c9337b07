package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Mutable holder; unset ints read 0 and name reads null.
 */
public class ActivityLabelDns implements BaseObject {

    public int x;
    public int y;
    public String name;
}
