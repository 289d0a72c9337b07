package com.baidu.baidumaps.openmap.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * One line of an open map's detail style: the label shown and the data key its value is read from.
 */
public class OpenmapText implements BaseObject {

    public String name;

    public String key;

}
