package com.baidu.navisdk.ui.cruise.control;

public class CruiseMapControlProxy {
    private static CruiseMapControlProxy sInstance;

    public static CruiseMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseMapControlProxy();
        }
        return sInstance;
    }
}
