/*
 * Maps cloud-control calls to the native module through an integer handle. A handle of zero means
 * Init failed or stop has run, and every method checks it before any native call. start creates
 * the message handler that owns the listener registry, so register and unregister need start to
 * have run first. stop releases the handle and unregisters the handler. Init runs only in the
 * constructor, so a stopped bridge cannot be started again.
 */
package com.baidu.platform.comapi.cloudcontrol;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.cloudcontrol.JNICloudControl;

import org.json.JSONObject;

/**
 * 云端控制模块和底层JNI的语义接口转换
 */
class CloudControlBridge {
	
	// 云ID（初始化失败时ID为0）
	private static int cloudHandle = 0;
	
	private CloudMessageHandler handler;

	CloudControlBridge() {
		initNative();
	}
	
	private boolean initNative() {
		String cfgPath = SysOSAPIv2.getInstance().getOutputDirPath();
		// Adds a trailing slash when it is missing, so "/out" becomes "/out/".
		if (!cfgPath.endsWith("/")) {
			cfgPath += "/";
		}
		cloudHandle = JNICloudControl.Init(cfgPath);
		
		return cloudHandle != 0;
	}
	
	public boolean start() {
		if (cloudHandle != 0) {
			handler = new CloudMessageHandler();
			handler.setCloudId(cloudHandle);
			handler.registerHandler();
		}
		
		return cloudHandle != 0;
	}
	
	void stop() {
		if (cloudHandle != 0) {
			// The handle is zeroed right after UnInit, so later calls skip all native work.
			JNICloudControl.UnInit(cloudHandle);
			cloudHandle = 0;
			handler.unregisterHandler();
		}
	}
	
	boolean register(String command, CloudCommandListener listener) {
		boolean result = false;
		// The local registry is tried first. Only a command that is not yet registered locally
		// reaches the native registration.
		if (cloudHandle != 0 && handler.addListener(command, listener)) {
			result = JNICloudControl.RegCloudControlListener(cloudHandle, command);
		}
		
		return result;
	}
	
	boolean unregister(String command, CloudCommandListener listener) {
		boolean result = false;
		if (cloudHandle != 0 ) {
			// The native side is unregistered first. The local listener is removed only if that
			// call succeeded.
			result = JNICloudControl.UnRegCloudControlListener(cloudHandle, command);
			if(result) {
				result = handler.removeListener(command, listener);
			}
		}
		
		return result;
	}

	void startup(boolean isFirstLaunch) {
		if (cloudHandle != 0) {
			JNICloudControl.Startup(cloudHandle, isFirstLaunch);
		}
	}
	
	boolean add(String key, JSONObject value) {
		// The JSON value is serialized to a string. The native call takes the value before the
		// key.
		return cloudHandle != 0 && JNICloudControl.Add(cloudHandle, value.toString(), key);
	}
	
	String getValue(String key) {
		String result = null;
		if (cloudHandle != 0) {
			result = JNICloudControl.GetValue(cloudHandle, key);
		}
		
		return result;
	}
	
	boolean isExist(String key) {
		return cloudHandle != 0 && JNICloudControl.IsExist(cloudHandle, key);
	}
	
	boolean remove(String key) {
		return cloudHandle != 0 && JNICloudControl.Remove(cloudHandle, key);
	}
	
	boolean synchronize(String cloudKey, String cloudData) {
		return cloudHandle != 0 && JNICloudControl.SynCloudData(cloudHandle, cloudKey, cloudData);
	}


}
