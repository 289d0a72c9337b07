package com.baidu.baiduwalknavi.model;

/**
 * Whether a walk route is on show, so walk navigation can be started from it.
 */
public class WalkNaviModel {
    private static final WalkNaviModel sInstance = new WalkNaviModel();

    private boolean mActive;

    public static WalkNaviModel getInstance() {
        return sInstance;
    }

    public void setActive(boolean active) {
        mActive = active;
    }
}
