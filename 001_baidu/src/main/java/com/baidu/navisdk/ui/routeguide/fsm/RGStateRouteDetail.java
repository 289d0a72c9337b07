/*
 * Shows the route detail list during guidance: enter only initialises the details, the UI hook
 * hides guide views, stops panel auto-hide and shows the details, and the engine hook disables
 * manual sound and turns browse status on.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.LogUtil;

public class RGStateRouteDetail extends RGState {
    @Override
    public void excute() {
        LogUtil.e("RouteGuide", "excute by reflection");
        super.excute();
    }

    @Override
    public void enter() {
        RGViewController.getInstance().initRouteDetails();
    }

    @Override
    protected void onActionUI() {
        RGViewController.getInstance().hideAllGuideView();
        RGViewController.getInstance().cancleAutoHideControlPanel();
        RGViewController.getInstance().showRouteDetails();
    }

    @Override
    protected void onActionNaviEngine() {
        RGEngineControl.getInstance().disableManuSound();
        BNRouteGuider.getInstance().setBrowseStatus(true);
    }

    @Override
    protected void onActionLayers() {
    }

    @Override
    protected void onActionMapStatus() {
    }

    @Override
    public void exit() {
        // Turn info comes back as the details are hidden, the same pairing that the pick-point and
        // search exits use.
        RGViewController.getInstance().hideRouteDetails();
        RGViewController.getInstance().showTurnInfoView();
        // The route details hid these buttons when they took the map controls.
        RGViewController.getInstance().showMoreBtn(true);
        RGViewController.getInstance().showNetRefreshBtn(true);
        // Sets layer mode 3 and clears browse status, reversing the engine hook, before the
        // inherited exit.
        BNMapController.getInstance().setLayerMode(3);
        BNRouteGuider.getInstance().setBrowseStatus(false);
        super.exit();
    }
}
