/*
 * Callback contract for the route-details screen: page jumps (back or home), map control panel
 * visibility, location-mode reset, starting navigation, and full-view state changes.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails;

public interface IBNRouteDetailsListener {
	public static final int PAGE_JUMP_TO_BACK = 1;
	public static final int PAGE_JUMP_TO_HOME = 2;
	void onPageJump(int jumpType, Object param);
	void onShowMapCtrlPanel();
	void onHideMapCtrlPanel();
	void onResetLocMode();
    void onStartNavi(boolean isSimulator);
    void onStartRealNavi();
    void onUpdateFullViewState(boolean isFullview);
}
