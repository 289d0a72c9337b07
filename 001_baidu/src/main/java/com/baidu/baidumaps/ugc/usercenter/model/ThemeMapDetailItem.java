package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * One theme map: its title and description, who made it, how many follow it, its pois (as the raw
 * JSON text) and pictures.
 */
public class ThemeMapDetailItem implements BaseObject {
    public String uid;
    public String attentionTime;
    public String pois;
    public String themeId;
    public int cityId;
    public int poiCount;
    public String title;
    public String[] pics;
    public int attentionNum;
    public String updateTime;
    public String description;
    public String createTime;
    public int isRecommend;
    public String createBy;
}
