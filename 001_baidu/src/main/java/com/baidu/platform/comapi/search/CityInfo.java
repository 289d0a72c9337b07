package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 城市信息
 */
public class CityInfo {
    public int mCityCode;
    public String mCityName;
    /** 城市中心点 */
    public Point mCityGeo;
    /** 显示城市时的地图级别 */
    public int mLevel;
}
