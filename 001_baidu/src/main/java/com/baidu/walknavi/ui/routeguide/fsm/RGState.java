package com.baidu.walknavi.ui.routeguide.fsm;

import com.baidu.walknavi.util.common.LogUtil;

/**
 * A state of walk guidance. RouteGuideFSM makes the state named X from the class PACKAGE_NAME +
 * "." + CLASS_PREFIX + X, calls exit() on the state it leaves and enter() and excute() on the one
 * it enters; excute() runs the four actions: views, engine, map layers, map camera.
 */
public abstract class RGState {
    public static final String PACKAGE_NAME = "com.baidu.walknavi.ui.routeguide.fsm";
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
