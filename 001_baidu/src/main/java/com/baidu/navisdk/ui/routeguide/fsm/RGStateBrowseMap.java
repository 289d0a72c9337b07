/*
 * Switches guidance into free map browsing: the UI hook refreshes the simple map layout, schedules
 * the control panel to auto-hide with 5000 and sets the locate-car icon, while the engine hook
 * turns browse status on and disables manual sound.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.LogUtil;

public class RGStateBrowseMap extends RGState {
    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().updateSimpleMapLayout();
        RGViewController.getInstance().autoHideControlPanelView(5000);
        RGViewController.getInstance().setLocateIcon(
                R.drawable.nsdk_drawable_rg_ic_locate_car_point);
    }

    @Override
    protected void onActionNaviEngine() {
        BNRouteGuider.getInstance().setBrowseStatus(true);
        RGEngineControl.getInstance().disableManuSound();
    }

    @Override
    protected void onActionLayers() {
    }

    @Override
    protected void onActionMapStatus() {
        // Cancels a pending re-centre on the car before asking for a new one with 10000, then
        // turns touch look-over on.
        RGViewController.getInstance().cancelLocCar();
        RGViewController.getInstance().autoLocCar(10000);
        NMapControlProxy.getInstance().enableTouchEventLookover(true);
    }
}
