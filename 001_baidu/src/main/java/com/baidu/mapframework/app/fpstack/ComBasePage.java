/*
 * Base class for component pages that run inside a sandbox activity instead of the host activity.
 * On attach, the page looks up the sandbox activity for its own class, writes it into Fragment's
 * private activity field by reflection, and registers its class in Fragment's static class map.
 * getLayoutInflater does the same swap before attach. The component id given to setComId is used
 * to look up the web template path.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 组件中的Page都继承自这个类
 *
 */
abstract public class ComBasePage extends BasePage {
	private String comId;
	/**
	 * 获取当前page使用的webview的模板地址
	 */
	public String getWebTemplatePath(){
		String path = null;
		try {
			// If queryComponent throws, the error is only printed. The method then returns null,
			// as it also does when no component matches comId.
			ComModel comModel = ComponentManager.getComponentManager().queryComponent(comId);
			if(comModel != null){
				path = comModel.webTemplatePath;
			}
		} catch (ComException e) {
			e.printStackTrace();
		}
		return path;
	}
	@Override
	public void onAttach(Activity activity) {
		hackActivity();
	}
	
	/**
	 * 用沙箱Activity代替宿主Activity进行attach
	 */
	private void hackActivity() {
		FragmentActivity activity = SandboxManager.getInstance().getSandboxActivity(this.getClass());
		if(activity != null){
			beginHack(activity);
			addFragmentClazzToClassMap();
		}
		// super.onAttach receives the sandbox activity, not the host activity that onAttach was
		// given. When no sandbox activity is found, it receives null.
		super.onAttach(activity);
	}
	/**
	 * 把当前Page的类注册到Fragment的sClassMap中
	 */
	private void addFragmentClazzToClassMap() {
		try {
			// Reflection failures are caught with no action, so the class is simply left
			// unregistered.
			Field mClassMap = Fragment.class.getDeclaredField("sClassMap");
			mClassMap.setAccessible(true);
			HashMap<String, Class<?>> sClassMap = (HashMap<String, Class<?>>) mClassMap.get(null);
			Class<?> clazz = this.getClass();
			// Entries are keyed by the fully qualified class name, so registering the same class
			// again overwrites its entry.
			sClassMap.put(clazz.getName(),clazz);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	};
	/**
	 * 通过反射把Fragment的mActivity替换为沙箱Activity
	 */
	private void beginHack(FragmentActivity activity) {
		try {
			Field field = Fragment.class.getDeclaredField("mActivity");
			field.setAccessible(true);
			field.set(this, activity);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	protected LayoutInflater getLayoutInflater() {
		// The swap is done here only when the page is not yet attached, so layout inflation can
		// happen before onAttach.
		if (getActivity() == null){
			FragmentActivity activity = SandboxManager.getInstance().getSandboxActivity(this.getClass());
			if(activity != null){
				beginHack(activity);
				addFragmentClazzToClassMap();
			}
		}
		// The inflater is cloned for whatever activity the fragment now holds, which is the
		// sandbox activity after the swap.
		return LayoutInflater.from(getActivity()).cloneInContext(getActivity());
	}
	/**
	 * 获取组件ID
	 * @return	组件ID
	 */
	public String getComId(){
		return comId;
	}
	/**
	 * 设置组件ID
	 * @param comId	组件ID
	 */
	public void setComId(String comId){
		this.comId = comId;
	}
	/**
	 * 获取当前Page的packageName
	 */
	public String getComPackageName(){
		SandboxActivity act = SandboxManager.getInstance().getSandboxActivity(this.getClass());
		return act.getComPackageName();
	}
}
