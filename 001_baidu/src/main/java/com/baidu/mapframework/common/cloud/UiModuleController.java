/*
 * Listens for the uimodulectr cloud command, stores its JSON payload through CloudConfigManager,
 * and answers per key whether a UI module is enabled from that stored object.
 */
package com.baidu.mapframework.common.cloud;

import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

import org.json.JSONObject;

/**
 * Ui界面屏蔽
 * 
 */
public class UiModuleController implements CloudCommandListener {

    static final String MODULE_KEY = "uimodulectr";
    /**
     * Used when the key is absent, no config is stored or reading fails, so modules stay enabled
     * by default.
     */
    private static boolean defaultEnabled = true;
    private static final int ENABLED_VALUE = 1;

    private static class SingletonHolder {
        static final UiModuleController instance = new UiModuleController();
    }

    public static UiModuleController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册云监听
     */
    public void register() {
        // When debug mode is on, CloudConfigManager returns without registering, so pushed
        // commands never reach onCommand.
        CloudConfigManager.getInstance().registerListener(MODULE_KEY, this);
    }

    /**
     * 反注册云监听
     */
    public void unregister() {
        CloudConfigManager.getInstance().unregisterListener(MODULE_KEY, this);
    }

    public boolean isModuleEnabled(String key) {
        boolean enabled = true;
        try {
            JSONObject moduleIds = CloudConfigManager.getInstance().getConfig(
                    MODULE_KEY);
            if (moduleIds != null && moduleIds.has(key)) {
                // Any value other than 1 disables the module, including non-numeric values, which
                // optInt reads as 0. Example: for {"a":1,"b":0}, a is enabled, b is disabled and
                // an absent c falls back to the default.
                if (moduleIds.optInt(key) == ENABLED_VALUE) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            } else {
                enabled = defaultEnabled;
            }
        } catch (Exception e) {
            enabled = defaultEnabled;
        }
        return enabled;
    }

    @Override
    public void onCommand(String cloudCommand, JSONObject content) {
        // Only this command with a non-null payload replaces the stored config.
        if (cloudCommand.equals(MODULE_KEY) && content != null) {
            CloudConfigManager.getInstance()
                    .putConfig(MODULE_KEY, content);
        }
    }
}
