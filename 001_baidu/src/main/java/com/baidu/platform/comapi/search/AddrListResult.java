package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * 起终点地址列表：起点、终点各自的候选城市与候选点
 */
public class AddrListResult {

    /** 候选城市：名称、结果数、城市号 */
    public static class Citys {
        public String name;
        public int num;
        public int code;
    }

    /** 候选点 */
    public static class Points {
        public String name;
        public String uid;
        public String addr;
        public Point pt;
    }

    public String mStKeyword;
    public String mEnKeyWord;
    public int mStCityCode;
    public int mEnCityCode;
    /** 是否可直接导航 */
    public boolean mIfNav;
    /** 起点、终点是否有优先推荐的候选点 */
    public boolean mHaveStPrio;
    public boolean mHaveEnPrio;
    public ArrayList<Citys> mStartCitys;
    public ArrayList<Citys> mEndCitys;
    public ArrayList<Points> mStartPoints;
    public ArrayList<Points> mEndPoints;
}
