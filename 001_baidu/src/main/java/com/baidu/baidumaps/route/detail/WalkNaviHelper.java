/*
 * Singleton reporting whether the "walknavi" UI module is enabled; the holder class creates the
 * instance on the first getInstance call.
 */
package com.baidu.baidumaps.route.detail;

import com.baidu.mapframework.common.cloud.UiModuleController;

public class WalkNaviHelper {

    public static WalkNaviHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isWalkNaviEnabled() {
        return UiModuleController.getInstance().isModuleEnabled("walknavi");
    }

    private static class SingletonHolder {
        static final WalkNaviHelper INSTANCE = new WalkNaviHelper();
    }
}
