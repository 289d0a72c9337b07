/*
 * Stores cloud "push" commands in the cloud config and reads back whether push is switched on
 * there.
 */
package com.baidu.baidumaps.push;

import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCommandHandler implements CloudCommandListener {
    @Override
    public void onCommand(String type, JSONObject value) {
        if ("push".equals(type) && value != null) {
            CloudConfigManager.getInstance().putConfig(type, value);
        }
    }

    /**
     * True when a stored "push" config exists and its enable value is not "0"; a missing enable
     * reads as "" and so counts as on, while no config or a JSONException gives false.
     */
    public static boolean isPushEnabled() {
        boolean enabled = false;
        try {
            JSONObject value = CloudConfigManager.getInstance().getConfig("push");
            if (value != null && !"0".equals(value.optString("enable"))) {
                enabled = true;
            }
        } catch (JSONException e) {
        }
        return enabled;
    }
}
