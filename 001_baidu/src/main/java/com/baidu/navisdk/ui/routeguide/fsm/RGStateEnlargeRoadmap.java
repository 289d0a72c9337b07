/*
 * Shows the enlarged road map during guidance. Enter shows the enlarged map before the inherited
 * enter, the UI hook hides the simple guide views, and the engine hook disables manual sound. The
 * map-status hook picks map offsets from the current orientation and from the state that the FSM
 * recorded in mPreviousStateForFullView. Exit brings back the turn info view and hides the
 * enlarged map's animation.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import android.content.res.Configuration;

import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class RGStateEnlargeRoadmap extends RGState {
    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().HideAllSimpleGuideView();
    }

    @Override
    protected void onActionNaviEngine() {
        RGEngineControl.getInstance().disableManuSound();
    }

    @Override
    protected void onActionLayers() {
    }

    @Override
    protected void onActionMapStatus() {
        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            // Only the names North2D and Car3D change offsets. For any other previous state, or
            // for an orientation that is neither portrait nor landscape, the status is written
            // back with the offsets it already had.
            if ("North2D" .equals(RouteGuideFSM.mPreviousStateForFullView)) {
                if (Configuration.ORIENTATION_PORTRAIT == RGCacheStatus.sOrientation) {
                    st._Xoffset = 0;
                    
                    double dHeightPortrait = 0;
                    dHeightPortrait = 0 - ((Math.abs(st._WinRound.bottom - st._WinRound.top) - 75) * 0.25);
                    st._Yoffset = (long) dHeightPortrait;
                } else if (Configuration.ORIENTATION_LANDSCAPE == RGCacheStatus.sOrientation) {
                    // In landscape the centre shifts sideways by a quarter of the window width,
                    // 320 for a width of 1280, with no vertical shift after North2D.
                    st._Xoffset = (long) (Math.abs(st._WinRound.right - st._WinRound.left) * 0.25);
                    st._Yoffset = 0;
                }
            } else if ("Car3D" .equals(RouteGuideFSM.mPreviousStateForFullView)) {
                if (Configuration.ORIENTATION_PORTRAIT == RGCacheStatus.sOrientation) {
                    st._Xoffset = 0;
                    
                    double dHeightPortrait = 0;
                    dHeightPortrait = 0 - ((Math.abs(st._WinRound.bottom - st._WinRound.top) - 75) * 0.25);
                    st._Yoffset = (long) dHeightPortrait;
                } else if (Configuration.ORIENTATION_LANDSCAPE == RGCacheStatus.sOrientation) {
                    // After Car3D, landscape keeps both shifts: a quarter of the width plus the
                    // same negative vertical offset used in portrait.
                    st._Xoffset = (long) (Math.abs(st._WinRound.right - st._WinRound.left) * 0.25);
                    
                    double dHeightPortrait = 0;
                    dHeightPortrait = 0 - ((Math.abs(st._WinRound.bottom - st._WinRound.top) - 75) * 0.25);
                    st._Yoffset = (long) dHeightPortrait;
                }
            }
            // Applied at once through setMapStatus rather than animated as Car3D and North2D do.
            NMapControlProxy.getInstance().setMapStatus(st);
        }
    }
    
    @Override
    public void enter() {
        RGViewController.getInstance().showEnlargeRoadMap();
        super.enter();
    }
    
    @Override
    public void exit() {
        RGViewController.getInstance().showTurnInfoView();
        RGViewController.getInstance().hideEnlargeRoadMapAnimation();
        super.exit();
    }
}
