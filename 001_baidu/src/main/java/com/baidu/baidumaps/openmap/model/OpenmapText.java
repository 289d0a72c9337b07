package com.baidu.baidumaps.openmap.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Title and phone strings of an Openmap detail, parsed as BaseObject.
 */
public class OpenmapText implements BaseObject {

    public String title;

    public String phone;

}
