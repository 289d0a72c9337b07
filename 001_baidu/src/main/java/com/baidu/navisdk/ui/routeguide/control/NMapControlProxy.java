package com.baidu.navisdk.ui.routeguide.control;

public class NMapControlProxy {
    private static NMapControlProxy sInstance;

    public static NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }
}
