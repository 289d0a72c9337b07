package com.baidu.baidumaps.openmap.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * How an open map shows its items: the detail lines and the action bar.
 */
public class StyleType implements BaseObject {

    public OpenmapDetail map;

    public StyleBarType bar;
}
