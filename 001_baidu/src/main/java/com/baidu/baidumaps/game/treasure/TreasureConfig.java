/*
 * Reports whether the treasure feature is switched on, judging by the "treasure" entry of the
 * cloud config. Once registerListener has run, incoming "treasure" commands overwrite that stored
 * entry.
 */
package com.baidu.baidumaps.game.treasure;

import org.json.JSONObject;

import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

public class TreasureConfig implements CloudCommandListener {

    private static class InstanceHolder {
        static final TreasureConfig INSTANCE = new TreasureConfig();
    }

    public static TreasureConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static int STATE_UNKNOWN = -1;
    public static int STATE_DISABLED = 0;
    public static int STATE_ENABLED = 1;

    public void registerListener() {
        CloudConfigManager.getInstance().registerListener("treasure", this);
    }

    /**
     * Returns one of three states. No stored config gives -1. An "enable" value of 1 gives 1. Any
     * other value, a missing key, or an exception gives 0; for example, {"enable":2} reads as
     * disabled.
     */
    public int getEnabledState() {
        try {
            JSONObject config = CloudConfigManager.getInstance().getConfig("treasure");
            if (config == null) {
                return STATE_UNKNOWN;
            }

            if (config != null && config.optInt("enable") == 1) {
                return STATE_ENABLED;
            }

        } catch (Exception e) {
            // ignore
        }
        return STATE_DISABLED;
    }

    @Override
    public void onCommand(String cmd, JSONObject data) {
        // Only "treasure" commands with non-null data replace the stored config; all other
        // commands are ignored.
        if (cmd.equals("treasure")) {
            if (data != null) {
                CloudConfigManager.getInstance().putConfig("treasure", data);
            }
        }
    }

}
