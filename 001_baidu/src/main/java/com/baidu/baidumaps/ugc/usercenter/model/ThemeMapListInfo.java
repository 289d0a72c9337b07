/*
 * Flat record for one theme map in a list, combining status fields, image URLs, text content and
 * level with three long time fields, a priority and a ttl.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * 专题图列表对象
 *
 */
public class ThemeMapListInfo implements BaseObject {
    public int flag;
    public int status;
    public int itemCount;
    public String name;
    public String[] images;
    public String content;
    public String url;
    public int level;
    public long createTime;
    public long updateTime;
    public long dataTime;
    public int priority;
    public long ttl;
}
