package com.baidu.baidunavis;

public class NavMapAdapter {
    private static NavMapAdapter sInstance;

    public static NavMapAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NavMapAdapter();
        }
        return sInstance;
    }
}
