package com.baidu.baidunavis;

public class NavNetworkListener {
    private static NavNetworkListener sInstance;

    public static NavNetworkListener getInstance() {
        if (sInstance == null) {
            sInstance = new NavNetworkListener();
        }
        return sInstance;
    }
}
