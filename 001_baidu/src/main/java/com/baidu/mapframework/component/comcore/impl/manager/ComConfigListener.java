/*
 * Connects the component core to cloud configuration. It registers itself for the "components" and
 * "diagnose" keys, stores incoming component config so the static and instance lookups can read it
 * back, and forwards diagnose payloads as a DISPATCH request through the component manager. Both
 * lookups swallow any exception: isComponentEnabled then returns true and getComponentConfig
 * returns null.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.mapframework.component.comcore.config.ComponentConfigChecker;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

import java.util.List;

import org.json.JSONObject;

final class ComConfigListener implements CloudCommandListener {

	static final String KEY_COMPONENTS = "components";
	static final String KEY_ENABLE = "enable";
	static final String KEY_DIAGNOSE = "diagnose";
	static final int DEFAULT_LEVEL = 1;
	static final boolean DEFAULT_ENABLED = true;

	private ComCore comCore;
	
	public ComConfigListener(ComCore comCore) {
		this.comCore = comCore;
	}
	
	/**
	 * Registers only when ComCore already holds at least one model. It returns false for a null or
	 * empty list, so nothing listens while no components are known.
	 */
	public boolean register() {
		List<ComModel> models = comCore.getModels();
		if (models == null || models.isEmpty()) {
			return false;
		}
		
		CloudConfigManager.getInstance().registerListener(KEY_COMPONENTS, this);
		CloudConfigManager.getInstance().registerListener(KEY_DIAGNOSE, this);
		return true;
	}
	
	public boolean unregister() {
		CloudConfigManager.getInstance().unregisterListener(KEY_DIAGNOSE, this);
		return CloudConfigManager.getInstance().unregisterListener(KEY_COMPONENTS, this);
	}
	
	/**
	 * 根据云端下发的组件配置判断组件是否启用，读取配置失败时默认启用
	 * @param componentId 组件ID
	 * @return 组件是否启用
	 */
	public static boolean isComponentEnabled(String componentId) {
		
		// The default stays true if getConfig or the checker throws, so an absent or unreadable
		// config never turns a component off.
		boolean result = DEFAULT_ENABLED;
		
		try {
			JSONObject config = CloudConfigManager.getInstance().getConfig(KEY_COMPONENTS);
			result = ComponentConfigChecker.isComponentEnabled(config, componentId);
			
		} catch (Exception e) {
		}
		
		return result;
	}
	
	@Override
	public void onCommand(String key, JSONObject value) {
		
		// Empty keys and null payloads are ignored, and keys other than the two registered ones
		// fall through both branches and do nothing.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		if (key.equals(KEY_COMPONENTS)) {
			CloudConfigManager.getInstance().putConfig(key, value);
		}else if (key.equals(KEY_DIAGNOSE)) {
			// The whole diagnose JSON is passed as a string under "command". A ComException from
			// dispatch is printed and not rethrown, so the listener keeps running.
			DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
			ComRequest request = requestFactory.newComRequest(KEY_DIAGNOSE, "DISPATCH");
			ComParams params = new ComBaseParams();
			params.putBaseParameter("command", value.toString());
			request.setParams(params);
			try {
				ComponentManager.getComponentManager().dispatch(request);
			} catch (ComException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getComponentConfig(String comId) {
		
		// Stays null when the stored config or the component's subcategory cannot be read.
		String config = null;
		
		try {
			JSONObject globalCfg = CloudConfigManager.getInstance().getConfig(KEY_COMPONENTS);
			config = ComponentConfigChecker.getSubcategoryJson(globalCfg, comId);
			
		} catch (Exception e) {
		}
		
		return config;
	}
}
