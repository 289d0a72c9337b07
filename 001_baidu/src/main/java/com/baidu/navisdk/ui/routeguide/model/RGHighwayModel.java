package com.baidu.navisdk.ui.routeguide.model;

public class RGHighwayModel {
    private static RGHighwayModel sInstance;

    public static RGHighwayModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGHighwayModel();
        }
        return sInstance;
    }
}
