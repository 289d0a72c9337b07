package com.baidu.platform.comapi.search.convert;

public class ResultCache {
    private static final ResultCache INSTANCE = new ResultCache();

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public static class Item {
    }
}
