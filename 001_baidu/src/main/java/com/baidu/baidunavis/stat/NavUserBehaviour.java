package com.baidu.baidunavis.stat;

public class NavUserBehaviour {
    private static NavUserBehaviour sInstance;

    public static NavUserBehaviour getInstance() {
        if (sInstance == null) {
            sInstance = new NavUserBehaviour();
        }
        return sInstance;
    }
}
