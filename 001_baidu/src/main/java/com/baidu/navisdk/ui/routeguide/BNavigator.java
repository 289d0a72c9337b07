package com.baidu.navisdk.ui.routeguide;

public class BNavigator {
    private static BNavigator sInstance;

    public static BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }
}
