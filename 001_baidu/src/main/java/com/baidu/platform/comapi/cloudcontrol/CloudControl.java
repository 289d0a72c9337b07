/*
 * A singleton front for cloud control: every call forwards to one CloudControlBridge, which talks
 * to the native module. The holder class creates the instance, and with it the native Init, on the
 * first getInstance call. start must succeed before listeners are registered. After stop, start,
 * register, add, isExist, remove and synchronize return false and getValue returns null.
 */
package com.baidu.platform.comapi.cloudcontrol;

import org.json.JSONObject;

/**
 * 云端控制公开API
 */
public class CloudControl {
	
	public static CloudControl getInstance() {
		return SingletonHolder.instance;
	}
	
	private CloudControl() {
	}
	
	public boolean start() {
		return bridge.start();
	}
	
	public void stop() {
		bridge.stop();
	}
	
	public boolean registerListener(String command, CloudCommandListener listener) {
		return bridge.register(command, listener);
	}
	
	public boolean unregisterListener(String command, CloudCommandListener listener) {
		return bridge.unregister(command, listener);
	}

	public void startup(boolean isFirstLaunch) {
		bridge.startup(isFirstLaunch);
	}
	
	public boolean addValue(String key, JSONObject value) {
		return bridge.add(key, value);
	}
	
	public String getValue(String key) {
		return bridge.getValue(key);
	}
	
	public boolean isExist(String key) {
		return bridge.isExist(key);
	}
	
	public boolean remove(String key) {
		return bridge.remove(key);
	}
	
	public boolean synchronizeData(String cloudKey, String cloudData) {
		return bridge.synchronize(cloudKey, cloudData);
	}
	
	private static class SingletonHolder {
		private static CloudControl instance = new CloudControl();
	}
	
	/**
	 * This initializer runs inside the private constructor, so building the singleton also
	 * triggers JNICloudControl.Init.
	 */
	private CloudControlBridge bridge = new CloudControlBridge();

}
