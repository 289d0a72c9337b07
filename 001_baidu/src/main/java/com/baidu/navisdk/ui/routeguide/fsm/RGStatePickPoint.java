/*
 * Puts guidance into point picking. The UI hook hides the guide views, stops panel auto-hide,
 * shows the pick-point view, and hides the more, refresh-search, net-refresh, road-condition and
 * location buttons. The engine hook turns browse status on and manual sound off. Exit hides the
 * pick view, restores turn info and panel auto-hide, and shows the more and location buttons
 * again.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class RGStatePickPoint extends RGState {
    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().hideAllGuideView();
        RGViewController.getInstance().cancleAutoHideControlPanel();
        RGViewController.getInstance().showPickPointView();
        RGViewController.getInstance().showMoreBtn(false);
        RGViewController.getInstance().showRefreshSearchBtn(false);
        RGViewController.getInstance().showNetRefreshBtn(false);
        RGViewController.getInstance().showRoadConditionBtn(false);
        RGViewController.getInstance().showLocationBtn(false);
    }

    @Override
    protected void onActionNaviEngine() {
        BNRouteGuider.getInstance().setBrowseStatus(true);
        RGEngineControl.getInstance().disableManuSound();
    }

    @Override
    protected void onActionLayers() {
        // Flattens the current map status in place, setting rotation to 1 and tilt to 0 and
        // clearing both offsets, then animates to it with 300. The centre and level stay
        // unchanged, and nothing happens if there is no status.
        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            st._Rotation = 1;
            st._Overlooking = 0;
            st._Xoffset = 0;
            st._Yoffset = 0;
            NMapControlProxy.getInstance().animateTo(st, 300);
        }
    }

    @Override
    protected void onActionMapStatus() {
    }
    
    @Override
    public void exit() {
        RGViewController.getInstance().showRefreshSearchBtn(false);
        RGViewController.getInstance().hidePickPointView();
        RGViewController.getInstance().showTurnInfoView();
        RGViewController.getInstance().autoHideControlPanelView(5000);
        RGViewController.getInstance().showMoreBtn(true);
        RGViewController.getInstance().showLocationBtn(true);
        super.exit();
    }
}
