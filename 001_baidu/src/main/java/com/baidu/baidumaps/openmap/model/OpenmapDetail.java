/*
 * Holds the four parts of an open map detail (info, text, photo and location) as public fields.
 */
package com.baidu.baidumaps.openmap.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class OpenmapDetail implements BaseObject{

    public OpenmapInfo info;

    public OpenmapText text;

    public OpenmapPhoto photo;

    public OpenmapLocation location;
}
