package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Mutable holder; unset ints read 0 and the strings read null.
 */
public class ActivityLabelUrs implements BaseObject {

    public String url;
    public int start;
    public int end;
    public int type;
    public int status;
    public String title;
}
