package com.baidu.mapframework.common.cloud;

import com.baidu.mapframework.component.comcore.impl.manager.DebugManager;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;
import com.baidu.platform.comapi.cloudcontrol.CloudControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一云sdk接口管理类
 * 
 */
public final class CloudConfigManager {

    /**
     * The holder class gives a lazily created single instance, through class initialisation, with
     * no locking.
     */
    private static class SingletonHolder {
        static final CloudConfigManager instance = new CloudConfigManager();
    }

    public static CloudConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private CloudConfigManager() {
    }

    /**
     * Starts the cloud control; false when it has no engine handle.
     */
    public boolean start() {
        return CloudControl.getInstance().start();
    }

    /**
     * 设置启动标签
     * 
     * @param firstLaunch
     *            true=第一次启动；false=非第一次启动
     */
    public void setFirstLaunch(boolean firstLaunch) {
        CloudControl.getInstance().startup(firstLaunch);
    }

    /**
     * 设置云环境指令配置数据
     * 
     * @param cloudCommand
     *            云环境指令
     * @param content
     *            指令内容
     */
    public void putConfig(String cloudCommand, JSONObject content) {
        CloudControl.getInstance().addValue(cloudCommand, content);
    }

    /**
     * 获取云环境指令配置数据
     * 
     * @param cloudCommand
     *            云环境指令
     * @return 指令内容
     */
    public JSONObject getConfig(String cloudCommand) throws JSONException {
        // A null command, or a command with no stored value, returns null. A stored value that is
        // not valid JSON throws JSONException to the caller.
        if (cloudCommand != null) {
            String strCfg = CloudControl.getInstance().getValue(cloudCommand);
            if (strCfg != null) {
                return new JSONObject(strCfg);
            }
        }

        return null;
    }

    /**
     * 是否允许功能模块
     * 
     * @param cloudCommand
     *            云环境指令
     * @return true=允许；false=不允许
     */
    public boolean isEnabled(String cloudCommand) {
        return CloudControl.getInstance().isExist(cloudCommand);
    }

    /**
     * Removes the value stored under key.
     * 
     * @param key
     * @return true when a value was removed
     */
    public boolean removeConfig(String key) {
        return CloudControl.getInstance().remove(key);
    }

    /**
     * 同步云数据
     * 
     * @param key
     * @param sn
     */
    public void putCloudData(String key, String sn) {
        CloudControl.getInstance().synchronizeData(key, sn);
    }

    /**
     * 注册一个云环境指令监听器，调试模式下不注册并直接返回true
     * 
     * @param cloudCommand
     *            云环境指令
     * @param cloudListener
     *            云环境指令监听器
     * @return
     */
    public boolean registerListener(String cloudCommand, CloudCommandListener cloudListener) {
        // In debug mode nothing is registered, yet true is returned. Callers cannot tell from the
        // result whether cloud commands will arrive.
        if (DebugManager.enabled) {
            return true;
        }
        return CloudControl.getInstance().registerListener(cloudCommand,
                cloudListener);
    }

    /**
     * 注销一个云环境指令监听器
     * 
     * @param cloudCommand
     *            云环境指令
     * @param cloudListener
     *            云环境指令监听器
     * 
     * @return
     */
    public boolean unregisterListener(String cloudCommand,
            CloudCommandListener cloudListener) {
        // The same command and listener pair used at registration must be passed here.
        return CloudControl.getInstance().unregisterListener(cloudCommand,
                cloudListener);
    }


}
