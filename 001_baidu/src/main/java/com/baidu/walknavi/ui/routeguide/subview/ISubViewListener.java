/*
 * Callbacks a subview uses to report menu picks and exit-dialog confirmation.
 */
package com.baidu.walknavi.ui.routeguide.subview;

public interface ISubViewListener {

	/**
	 * 		菜单选择：路线预览
	 * */
	public void onMenuSelectedRoutePlan();
	
	
	/**
	 * 		菜单选择：路线详情
	 * */
	public void onMenuSelectedRouteDetail();
	
	
	/**
	 * 			对话框点击确定
	 * */
	public void onExitDialogConfirm();
}
