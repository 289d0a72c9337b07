/*
 * Sets up map browsing during route guidance: the guider is put into browse status, touch rotation
 * and look-over are turned on, and the pending car-locate step is cancelled and then scheduled
 * again with a 10 * 1000 delay, so the view returns to the car later.
 */
package com.baidu.walknavi.ui.routeguide.fsm;

import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;

public class RGStateBrowseMap extends RGState {
	
	@Override
	protected void onActionUI() {
		RGViewController.getInstance().autoHideControlPanelView(5 * 1000);
		RGViewController.getInstance().setLocateIcon(R.drawable.nsdk_drawable_rg_ic_locate_car_point);
	}

	@Override
	protected void onActionNaviEngine() {
		BNRouteGuider.getInstance().setBrowseStatus(true);
		NMapControlProxy.getInstance().enableTouchRotation(true);
		
	}

	@Override
	protected void onActionLayers() {
		
	}

	@Override
	protected void onActionMapStatus() {
		RGViewController.getInstance().cancelLocCar();
		RGViewController.getInstance().autoLocCar(10 * 1000);
		NMapControlProxy.getInstance().enableTouchEventLookover(true);
		
	}
	
	@Override
	public void excute() { 
		super.excute();
	}

}
