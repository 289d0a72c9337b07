/*
 * Answers whether the newstreet UI module is enabled, through one lazily created instance.
 */
package com.baidu.components.street.controller2;

import com.baidu.mapframework.common.cloud.UiModuleController;

public class StreetFeatureSwitch {

    public static StreetFeatureSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isNewStreetEnabled() {
        return UiModuleController.getInstance().isModuleEnabled("newstreet");
    }

    /**
     * The JVM initializes this holder, and with it the instance, on the first getInstance call.
     */
    private static class InstanceHolder {
        static final StreetFeatureSwitch INSTANCE = new StreetFeatureSwitch();
    }
}
