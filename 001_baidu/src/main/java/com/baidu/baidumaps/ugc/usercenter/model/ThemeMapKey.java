/*
 * Key entry of a theme map list: a URL, a name and a numeric type id.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * 专题图列表 key对象
 *
 */
public class ThemeMapKey implements BaseObject {
    public String url;
    public String name;
    public int typeId;
}
