package com.baidu.navisdk.ui.routeguide.control;

public class RGEngineControl {
    private static RGEngineControl sInstance;

    public static RGEngineControl getInstance() {
        if (sInstance == null) {
            sInstance = new RGEngineControl();
        }
        return sInstance;
    }
}
