/*
 * Switches guidance to a north-up flat view: browse status off, rotate mode 1, and the map
 * animated to the car's position with rotation and tilt both 0. The vertical offset depends on
 * whether RGViewController reports the compass as shown; otherwise the car sits in the screen
 * center. Like the 3D car state, it clamps the shared cached zoom
 * RGCacheStatus.sMapScaleLevelByUser on entry and stores the map's live zoom there on exit, which
 * carries the user's zoom between states.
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

public class RGStateNorth2D extends RGState {

    @Override
    protected void onActionUI() {
        RGViewController.getInstance().autoHideControlPanelView(5 * 1000);
        RGViewController.getInstance().setLocateIcon(R.drawable.nsdk_drawable_rg_ic_north2d);
    }

    @Override
    protected void onActionNaviEngine() {
        BNRouteGuider.getInstance().setBrowseStatus(false);
        BNRouteGuider.getInstance().setRotateMode(1);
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
            //朝北
            mapStatus.rotation = 0;
            //平视
            mapStatus.overlooking = 0;
            //xOffset为0,x位置是地图中心
            mapStatus.xOffset = 0;
            //指南针显示时，底部留出75px，并按剩余高度的四分之一向上偏移
            if (RGViewController.getInstance().isCompassShow()) {
                // With a 675 px tall window the offset is (675 - 75) * 0.25 = 150, giving yOffset
                // -150.
                int height = mapStatus.winRound.bottom - mapStatus.winRound.top;
                mapStatus.yOffset = (long) (0 - (Math.abs(height) - 75) * 0.25);
            } else {
                //yOffset为0,y位置是地图中心
                mapStatus.yOffset = 0;
            }
            mapStatus.level = nLevel;
            // Same conversion as in the 3D car state: the integer coordinate fields are divided by
            // 100000, turned into map units by LL2MC, and MCx and MCy become the new center.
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
        // Reads the zoom the user ended on, clamps it (a 13 becomes 15) and caches it before the
        // base exit runs.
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
