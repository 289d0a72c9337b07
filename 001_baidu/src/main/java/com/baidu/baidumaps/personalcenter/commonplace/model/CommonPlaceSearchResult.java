/*
 * Plain record for one common place, filled by CommonPlaceParser2; poiType stays 0 when the JSON
 * lacks it.
 */
package com.baidu.baidumaps.personalcenter.commonplace.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 *
 * Desc: 常用地点 数据结构
 */
public class CommonPlaceSearchResult implements BaseObject {
    public String geo;
    public String name;
    public String addr;
    public int poiType;  //poi类型
}
