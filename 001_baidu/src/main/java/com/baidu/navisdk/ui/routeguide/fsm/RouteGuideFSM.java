package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {
    private static RouteGuideFSM sInstance;

    public static RouteGuideFSM getInstance() {
        if (sInstance == null) {
            sInstance = new RouteGuideFSM();
        }
        return sInstance;
    }
}
