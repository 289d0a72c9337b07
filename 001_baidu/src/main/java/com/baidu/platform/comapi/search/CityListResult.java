package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/**
 * 多城市结果：各城市及其结果数，以及推荐的检索词
 */
public class CityListResult {

    public static class Citys {
        public String mName;
        public int mNum;
        public int mCode;
    }

    private final ArrayList<Citys> citys = new ArrayList<Citys>();
    private final ArrayList<String> suggestQueries = new ArrayList<String>();

    public ArrayList<Citys> getCitys() {
        return citys;
    }

    public ArrayList<String> getSuggestQueries() {
        return suggestQueries;
    }
}
