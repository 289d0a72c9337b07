/*
 * Runs the 3D car-following view. Enter clamps the shared zoom level
 * RGCacheStatus.sMapScaleLevelByUser, which the north-up view also uses. The map-status hook takes
 * the current map status, centres it on the car at that level with a -45 tilt, the car's rotation
 * and a height-based vertical offset, and animates there. Exit saves the map's live zoom into the
 * shared level, clamped the same way, and setCarPos repeats the positioning as a static call.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class RGStateCar3D extends RGState {
    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().updateSimpleMapLayout();
        RGViewController.getInstance().autoHideControlPanelView(5000);
        RGViewController.getInstance().setLocateIcon(R.drawable.nsdk_drawable_rg_ic_car3d);
    }

    @Override
    protected void onActionNaviEngine() {
        // Browse mode goes off and rotate mode 0 is set before manual sound is enabled; the
        // north-up view makes the same calls with rotate mode 1.
        BNRouteGuider.getInstance().setBrowseStatus(false);
        BNRouteGuider.getInstance().setRotateMode(0);
        RGEngineControl.getInstance().enableManualSound();
    }

    @Override
    protected void onActionLayers() {
        BNRouteGuider.getInstance().SetFullViewState(false);
    }

    @Override
    protected void onActionMapStatus() {
        RGViewController.getInstance().cancelLocCar();
        NMapControlProxy.getInstance().enableTouchEventLookover(true);
        
        if (Configuration.ORIENTATION_PORTRAIT == RGCacheStatus.sOrientation
                || Configuration.ORIENTATION_LANDSCAPE != RGCacheStatus.sOrientation) {
        }
        
        int nLevel = RGCacheStatus.sMapScaleLevelByUser;
        
        GeoPoint carPt = RGEngineControl.getInstance().getCarGeoPoint();

        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            st._Xoffset = 0;
            
            double dHeightPortrait = 0;
            // The vertical offset is minus a quarter of (window height - 75). A 1075-high window
            // gives (1075 - 75) * 0.25 = 250, so _Yoffset is -250, and the cast drops any
            // fraction.
            dHeightPortrait = 0 - ((Math.abs(st._WinRound.bottom - st._WinRound.top) - 75) * 0.25);
            st._Yoffset = (long) dHeightPortrait;
            
            // The car's heading angle, truncated by the int cast.
            st._Rotation = (int) BNRouteGuider.getInstance().GetCarRotateAngle();
            st._Overlooking = -45;

            st._Level = nLevel;

            // The car point's E6 values are divided by 100000.0 and converted; the map coordinates
            // come back in the bundle under MCx and MCy.
            Bundle b = CoordinateTransformUtil.LL2MC(
                    carPt.getLongitudeE6() / 100000.0,
                    carPt.getLatitudeE6() / 100000.0);

            st._CenterPtX = b.getInt("MCx");
            st._CenterPtY = b.getInt("MCy");
            NMapControlProxy.getInstance().animateTo(st, 300);
        }
    }
    
    /**
     * Static, so it can run without a state instance. It sets the same status as
     * onActionMapStatus, but it neither cancels the pending re-centre nor changes look-over.
     */
    public static void setCarPos() {
        int nLevel = RGCacheStatus.sMapScaleLevelByUser;
        
        GeoPoint carPt = RGEngineControl.getInstance().getCarGeoPoint();

        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            st._Xoffset = 0;
            
            double dHeightPortrait = 0;
            dHeightPortrait = 0 - ((Math.abs(st._WinRound.bottom - st._WinRound.top) - 75) * 0.25);
            st._Yoffset = (long) dHeightPortrait;
            
            st._Rotation = (int) BNRouteGuider.getInstance().GetCarRotateAngle();
            st._Overlooking = -45;

            st._Level = nLevel;

            Bundle b = CoordinateTransformUtil.LL2MC(
                    carPt.getLongitudeE6() / 100000.0,
                    carPt.getLatitudeE6() / 100000.0);

            st._CenterPtX = b.getInt("MCx");
            st._CenterPtY = b.getInt("MCy");
            NMapControlProxy.getInstance().animateTo(st, 300);
        }
    }
    
    @Override
    public void enter() {
        super.enter();
        
        int nLevel = RGCacheStatus.sMapScaleLevelByUser;
        // 12 becomes 15, 22 becomes 18, and 15 through 20 stay as they are.
        if (nLevel < 15) {
            nLevel = 15;
        } else if (nLevel > 20) {
            nLevel = 18;
        }
        RGCacheStatus.sMapScaleLevelByUser = nLevel;
    }
    
    @Override
    public void exit() {
        // Uses the live zoom rather than the stored value, so zooming done in this view is kept
        // for the next entry.
        int nLevel = NMapControlProxy.getInstance().getZoomLevel();
        if (nLevel < 15) {
            nLevel = 15;
        } else if (nLevel > 20) {
            nLevel = 18;
        }
        RGCacheStatus.sMapScaleLevelByUser = nLevel;
        super.exit();
    }
}
