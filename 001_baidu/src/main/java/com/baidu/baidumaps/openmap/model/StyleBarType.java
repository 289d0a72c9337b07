package com.baidu.baidumaps.openmap.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * The action bar of an open map's items: the data key of the phone number, and "1" in path when
 * the bar (phone and route) is shown.
 */
public class StyleBarType implements BaseObject {

    public String phone;

    public String path;
}
