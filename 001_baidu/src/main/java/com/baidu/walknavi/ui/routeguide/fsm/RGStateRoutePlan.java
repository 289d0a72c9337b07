/*
 * Shows the route plan overview: the view controller's route-plan display is brought up and the
 * guider is put into browse status with touch rotation on; unlike the car states, it leaves the
 * map camera and layers as they are and adds only logging to excute.
 */
package com.baidu.walknavi.ui.routeguide.fsm;

import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;
import com.baidu.walknavi.util.common.LogUtil;

public class RGStateRoutePlan extends RGState {

    @Override
    protected void onActionUI() {
        RGViewController.getInstance().showRoutePlan();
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

    }
    
    @Override
    public void excute() {
    	super.excute();
    	LogUtil.e("RouteGuide", "excute by reflection");
    }
    
}
