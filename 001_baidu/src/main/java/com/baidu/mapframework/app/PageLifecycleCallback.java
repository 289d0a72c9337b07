package com.baidu.mapframework.app;

/**
 * 页面生命周期的回调
 *
 */
public interface PageLifecycleCallback {
	/**
	 * 页面创建生命周期的回调
	 */
	public void onPageCreate();
	
	/**
	 * 页面resume生命周期的回调
	 */
	public void onPageShow();
	
	/**
	 * 页面销毁生命周期的回调
	 */
	public void onPageDestroy();
}
