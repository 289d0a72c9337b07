package com.baidu.navisdk.ui.routeguide.control;

public class RGViewController {
    private static RGViewController sInstance;

    public static RGViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGViewController();
        }
        return sInstance;
    }
}
