/*
 * Detail page of a theme map: count, offset and title are public fields, while items are appended
 * through addThemeMapDetail in arrival order and read through getThemeMapDetails, which hands out
 * the backing list itself.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

/**
 * 专题图列表详情对象
 *
 */
public class ThemeMapDetails implements BaseObject {
    private ArrayList<ThemeMapDetailItem> themeMapDetails = new ArrayList<ThemeMapDetailItem>();
    public int count;
    public int offset;
    public String title;

    public void addThemeMapDetail(ThemeMapDetailItem themeMapDetailItem){
        themeMapDetails.add(themeMapDetailItem);
    }

    public ArrayList<ThemeMapDetailItem> getThemeMapDetails(){
        return themeMapDetails;
    }
}
