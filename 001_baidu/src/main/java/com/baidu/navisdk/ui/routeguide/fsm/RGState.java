package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * A state of the guidance page. RouteGuideFSM builds the state named X from the class
 * PACKAGE_NAME + "." + CLASS_PREFIX + X and calls exit() on the state it leaves, then enter() and
 * excute() on the state it enters. excute() runs the state's four actions in order: views, engine,
 * map layers, map status.
 */
public abstract class RGState {

    public static final String PACKAGE_NAME = "com.baidu.navisdk.ui.routeguide.fsm";
    public static final String CLASS_PREFIX = "RGState";

    public void enter() {
        LogUtil.e("RouteGuide", "enter " + getClass().getSimpleName());
    }

    public void excute() {
        onActionUI();
        onActionNaviEngine();
        onActionLayers();
        onActionMapStatus();
    }

    public void exit() {
        LogUtil.e("RouteGuide", "exit " + getClass().getSimpleName());
    }

    protected abstract void onActionUI();

    protected abstract void onActionNaviEngine();

    protected abstract void onActionLayers();

    protected abstract void onActionMapStatus();
}
