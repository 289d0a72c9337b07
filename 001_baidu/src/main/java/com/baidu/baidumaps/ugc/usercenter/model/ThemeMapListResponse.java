/*
 * PagingBase reply that adds theme map entries: addThemeMapList appends one entry at a time and
 * getThemeMapList returns the backing list, not a copy.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import java.util.ArrayList;

/**
 * 专题图列表 response对像
 *
 */
public class ThemeMapListResponse extends PagingBase{
    private ArrayList<ThemeMapListInfo> themeMapList = new ArrayList<ThemeMapListInfo>();
    public void addThemeMapList(ThemeMapListInfo themeMapListInfo){
        themeMapList.add(themeMapListInfo);
    }
    public ArrayList<ThemeMapListInfo> getThemeMapList(){
        return themeMapList;
    }
}
