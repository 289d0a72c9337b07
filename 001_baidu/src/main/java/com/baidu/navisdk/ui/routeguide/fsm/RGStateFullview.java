/*
 * Shows the whole route. The UI hook refreshes the layout, schedules panel auto-hide, sets the
 * north-up locate icon and marks the full-view button. The layer hook turns the guider's full-view
 * state on, and the map-status hook disables touch look-over and zooms to the full route. Exit
 * turns browse status off and resets the button icon before the inherited exit.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import android.content.res.Configuration;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;

public class RGStateFullview extends RGState {
    @Override
    public void excute() {
        LogUtil.e("RouteGuide", "excute by reflection");
        super.excute();
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().updateSimpleMapLayout();
        RGViewController.getInstance().autoHideControlPanelView(5000);
        RGViewController.getInstance().setLocateIcon(R.drawable.nsdk_drawable_rg_ic_north2d);
        RGViewController.getInstance().setFullViewBtnIcon(true);
    }

    @Override
    protected void onActionNaviEngine() {
        RGEngineControl.getInstance().enableManualSound();
    }

    @Override
    protected void onActionLayers() {
        BNRouteGuider.getInstance().SetFullViewState(true);
    }

    @Override
    protected void onActionMapStatus() {
        NMapControlProxy.getInstance().enableTouchEventLookover(false);
        if (Configuration.ORIENTATION_PORTRAIT == RGCacheStatus.sOrientation
                || Configuration.ORIENTATION_LANDSCAPE != RGCacheStatus.sOrientation) {
        }
        
        // Browse status is on in both branches. Only the ZoomToFullView argument differs: 1 in
        // portrait, and 3 for landscape or any other orientation value.
        if (Configuration.ORIENTATION_PORTRAIT == RGCacheStatus.sOrientation) {
            BNRouteGuider.getInstance().setBrowseStatus(true);
            BNRouteGuider.getInstance().ZoomToFullView(1);
        } else {
            BNRouteGuider.getInstance().setBrowseStatus(true);
            BNRouteGuider.getInstance().ZoomToFullView(3);
        }
    }
    
    @Override
    public void exit() {
        // Undoes the browse status set in onActionMapStatus.
        BNRouteGuider.getInstance().setBrowseStatus(false);
        
        RGViewController.getInstance().setFullViewBtnIcon(false);
        super.exit();
    }
}
