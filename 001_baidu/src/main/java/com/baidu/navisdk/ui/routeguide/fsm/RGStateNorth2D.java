/*
 * Runs the north-up flat car-following view. Like the 3D view it shares
 * RGCacheStatus.sMapScaleLevelByUser: enter clamps it, and exit saves the map's current zoom back
 * into it, clamped. The map-status hook centres the map on the car at that level with no tilt and
 * no offset and animates there. The engine hook sets rotate mode 1, and the layer hook turns full
 * view off.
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

public class RGStateNorth2D extends RGState {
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
                R.drawable.nsdk_drawable_rg_ic_north2d);
    }

    @Override
    protected void onActionNaviEngine() {
        BNRouteGuider.getInstance().setBrowseStatus(false);
        BNRouteGuider.getInstance().setRotateMode(1);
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

        // The level is shared with the 3D view, so a zoom saved on leaving one view is used by the
        // other.
        int nLevel = RGCacheStatus.sMapScaleLevelByUser;

        GeoPoint carPt = RGEngineControl.getInstance().getCarGeoPoint();

        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            // Flat view: there is no tilt and no centre offset, so the car sits at the window
            // centre. Rotation is set to 1 here, unlike the 3D view, which uses the car's angle.
            st._Rotation = 1;
            st._Overlooking = 0;

            st._Xoffset = 0;
            st._Yoffset = 0;

            st._Level = nLevel;

            // Same conversion as the 3D view: the E6 values are divided by 100000.0, then the
            // result is read back from the MCx and MCy keys.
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
        // Below 15 becomes 15 and above 20 becomes 18, so 25 gives 18 while 20 is kept.
        if (nLevel < 15) {
            nLevel = 15;
        } else if (nLevel > 20) {
            nLevel = 18;
        }
        RGCacheStatus.sMapScaleLevelByUser = nLevel;
    }

    @Override
    public void exit() {
        // Reads the live zoom level, so zooming done in this state carries into the next entry of
        // either view.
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
