/*
 * Drives the AR guidance state: enter builds the AR view before the inherited enter runs, the UI
 * hook shows the AR dialog, the engine hook disables manual sound, and exit dismisses the dialog
 * before the inherited exit.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.MTJStatisticsUtil;

import java.util.Date;

public class RGStateAR extends RGState {
    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().showARDialog();
        // Stores the current epoch time in milliseconds in a shared static field, overwriting any
        // earlier start time.
        MTJStatisticsUtil.mARStartTime = new Date().getTime();
    }

    @Override
    protected void onActionNaviEngine() {
        RGEngineControl.getInstance().disableManuSound();
    }

    @Override
    protected void onActionLayers() {
    }

    @Override
    public void enter() {
        RGViewController.getInstance().initARView();
        super.enter();
    }
    
    @Override
    protected void onActionMapStatus() {
    }
    
    @Override
    public void exit() {
        RGViewController.getInstance().dismissARDialog();
        super.exit();
    }
}
