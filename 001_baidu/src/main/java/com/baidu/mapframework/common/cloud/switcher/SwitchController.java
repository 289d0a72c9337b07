/*
 * Listens for the switch cloud command, stores its JSON payload through CloudConfigManager, and
 * reports whether a named module switch is on.
 */
package com.baidu.mapframework.common.cloud.switcher;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

import org.json.JSONObject;

/**
 * 模块开关状态控制
 * 
 */
public class SwitchController implements CloudCommandListener {

    private static class SingletonHolder {
        static final SwitchController instance = new SwitchController();
    }

    public static SwitchController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册云监听
     */
    public void register() {
        // When debug mode is on, this returns without registering, because CloudConfigManager
        // returns early.
        CloudConfigManager.getInstance().registerListener(SwitchKeys.SWITCH_COMMAND, this);
    }

    /**
     * 反注册云监听
     */
    public void unregister() {
        CloudConfigManager.getInstance().unregisterListener(SwitchKeys.SWITCH_COMMAND, this);
    }

    /**
     * 检测模块开关是否开启
     *
     * @param key 模块名
     * @return
     */
    public boolean isSwitchOn(String key) {
        try {
            JSONObject jo = CloudConfigManager.getInstance()
                    .getConfig(SwitchKeys.SWITCH_COMMAND);
            // Off unless the stored object maps key to exactly 1; a missing config, a missing key
            // (optInt gives 0) or an exception all give false, the opposite default from
            // UiModuleController.
            if (jo != null && jo.optInt(key) == SwitchKeys.ON_VALUE) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onCommand(String cloudCommand, JSONObject content) {
        // The emptiness check runs first, so a null or empty command is ignored instead of
        // reaching equals.
        if (!TextUtils.isEmpty(cloudCommand) && content != null && cloudCommand.equals(SwitchKeys.SWITCH_COMMAND)) {
            CloudConfigManager.getInstance()
                    .putConfig(cloudCommand, content);
        }
    }
}
