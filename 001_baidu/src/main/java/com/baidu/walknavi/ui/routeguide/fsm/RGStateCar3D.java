/*
 * Switches guidance to a car-following 3D view: it turns browse status off, selects rotate mode 0,
 * and animates the map to the car's position with a -45 tilt, the current corrected heading as
 * rotation and the center shifted up the screen. The zoom kept in
 * RGCacheStatus.sMapScaleLevelByUser is clamped when the state is entered and refreshed from the
 * live map zoom when it exits, so the next state starts from the level the user left.
 */
package com.baidu.walknavi.ui.routeguide.fsm;

import android.os.Bundle;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.ui.routeguide.control.RGEngineControl;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;
import com.baidu.walknavi.ui.routeguide.model.RGCacheStatus;
import com.baidu.walknavi.util.common.CoordinateTransformUtil;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

public class RGStateCar3D extends RGState {

    @Override
    protected void onActionUI() {
        RGViewController.getInstance().autoHideControlPanelView(5 * 1000);
        RGViewController.getInstance().setLocateIcon(R.drawable.nsdk_drawable_rg_ic_car3d);
    }

    @Override
    protected void onActionNaviEngine() {
        BNRouteGuider.getInstance().setBrowseStatus(false);
        BNRouteGuider.getInstance().setRotateMode(0);
        NMapControlProxy.getInstance().enableTouchRotation(true);
    }

    @Override
    protected void onActionLayers() {

    }

    @Override
    protected void onActionMapStatus() {
        RGViewController.getInstance().cancelLocCar();
        NMapControlProxy.getInstance().enableTouchEventLookover(true);
        int nLevel = RGCacheStatus.sMapScaleLevelByUser;
        GeoPoint geo = RGEngineControl.getInstance().getCarGeoPoint();
        MapStatus mapStatus = NMapControlProxy.getInstance().getMapStatus();
        if (mapStatus != null) {
            // Example: a window 1075 px tall gives (1075 - 75) * 0.25 = 250, so yOffset is -250;
            // Math.abs keeps the height positive even if the rectangle's top is below its bottom.
            int height = mapStatus.winRound.bottom - mapStatus.winRound.top;
            mapStatus.xOffset = 0;
            //底部留出75px，并按剩余高度的四分之一向上偏移
            mapStatus.yOffset = (long) (0 - (Math.abs(height) - 75) * 0.25);
            mapStatus.rotation = BNRouteGuider.getInstance().GetCurCorrectDirection();
            mapStatus.overlooking = -45;
            mapStatus.level = nLevel;
            // The car's integer longitude and latitude fields are divided by 100000, converted by
            // LL2MC and read back from the bundle under MCx and MCy, which become the map center.
            Bundle bundle = CoordinateTransformUtil.LL2MC((double)geo.getLongitudeE6() / 100000, (double)geo.getLatitudeE6() / 100000);
            mapStatus.centerPtX = bundle.getInt("MCx");
            mapStatus.centerPtY = bundle.getInt("MCy");
            NMapControlProxy.getInstance().animateTo(mapStatus, 300);
        }

    }

    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }

    @Override
    public void enter() {
        super.enter();
        // Clamps the cached zoom from below, e.g. 12 becomes 15 while 17 stays 17.
        int nLevel = RGCacheStatus.sMapScaleLevelByUser;
        if (nLevel < 15) {
            nLevel = 15;
        } else if (nLevel > 20) {
            nLevel = 19;
        }
        RGCacheStatus.sMapScaleLevelByUser = nLevel;
    }

    @Override
    public void exit() {
        int nLevel = NMapControlProxy.getInstance().getZoomLevel();
        if (nLevel < 15) {
            nLevel = 15;
        } else if (nLevel > 20) {
            nLevel = 19;
        }
        RGCacheStatus.sMapScaleLevelByUser = nLevel;
        super.exit();

    }

}
