package com.baidu.navisdk.ui.cruise.control;

public class CruiseEngineControlProxy {
    private static CruiseEngineControlProxy sInstance;

    public static CruiseEngineControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseEngineControlProxy();
        }
        return sInstance;
    }
}
