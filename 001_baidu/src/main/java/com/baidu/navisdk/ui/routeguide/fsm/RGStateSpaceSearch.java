/*
 * Runs a search around the route. The UI hook swaps the guide views for the search view with a
 * refresh-search button, and the engine hook enters browse mode with manual sound off. The layer
 * hook flattens the map, then shows and refreshes layer 4 after clearing the searcher's background
 * cache. Exit empties that cache, refreshes and hides layer 4, then restores the guidance buttons
 * and views.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import java.util.ArrayList;

public class RGStateSpaceSearch extends RGState {
    @Override
    public void excute() {
        super.excute();
        LogUtil.e("RouteGuide", "excute by reflection");
    }
    
    @Override
    protected void onActionUI() {
        RGViewController.getInstance().hideAllGuideView();
        RGViewController.getInstance().cancleAutoHideControlPanel();
        RGViewController.getInstance().showSpaceSearchView();
        RGViewController.getInstance().showMoreBtn(false);
        RGViewController.getInstance().showRefreshSearchBtn(true);
        RGViewController.getInstance().setLocateIcon(
                R.drawable.nsdk_drawable_rg_ic_locate_car_point);
        RGViewController.getInstance().showNetRefreshBtn(false);
        RGViewController.getInstance().showRoadConditionBtn(false);
    }

    @Override
    protected void onActionNaviEngine() {
        BNRouteGuider.getInstance().setBrowseStatus(true);
        RGEngineControl.getInstance().disableManuSound();
    }

    @Override
    protected void onActionLayers() {
        // Same in-place flattening as pick point: rotation 1, tilt 0 and no offsets, animated with
        // 300, and skipped when there is no status.
        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            st._Rotation = 1;
            st._Overlooking = 0;
            st._Xoffset = 0;
            st._Yoffset = 0;
            NMapControlProxy.getInstance().animateTo(st, 300);
        }

        NMapControlProxy.getInstance().showLayer(4, true);
        BNPoiSearcher.getInstance().clearBkgCache();
        NMapControlProxy.getInstance().updateLayer(4);
    }

    @Override
    protected void onActionMapStatus() {
    }
    
    @Override
    public void exit() {
        ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>();
        geoList.clear();
        // Hands the one empty list to updateBkgCache for each index 0 through 3.
        for (int i = 0; i < 4; i++) {
            BNPoiSearcher.getInstance().updateBkgCache(geoList, i);
        }
        // Layer 4 stays shown while the cache is cleared and the layer updated, and is only hidden
        // after that, so the final update happens with the layer visible.
        NMapControlProxy.getInstance().showLayer(4, true);
        BNPoiSearcher.getInstance().clearBkgCache();
        NMapControlProxy.getInstance().updateLayer(4);
        NMapControlProxy.getInstance().showLayer(4, false);
        
        // Restores the buttons that onActionUI changed and brings back turn info and panel
        // auto-hide.
        RGViewController.getInstance().showRefreshSearchBtn(false);
        RGViewController.getInstance().hideSpaceSearchView();
        RGViewController.getInstance().showTurnInfoView();
        RGViewController.getInstance().autoHideControlPanelView(5000);
        RGViewController.getInstance().showMoreBtn(true);
        RGViewController.getInstance().showNetRefreshBtn(true);
        RGViewController.getInstance().showRoadConditionBtn(true);
        super.exit();
    }
}
