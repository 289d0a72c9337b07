package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;

/**
 * Guidance along the planned route: builds the guidance page over the map view, hands the user's
 * voice settings to the engine, starts guidance and enters the first state (Car3D).
 */
public class BNavigator {

    private static BNavigator sInstance = null;

    private boolean mNaviBegin = false;

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public boolean isNaviBegin() {
        return mNaviBegin;
    }

    /**
     * Returns the page's root view. The bundle gives "locate_mode" (1 GPS, 2 demo).
     */
    public View startNav(Activity activity, Bundle bundle, View mapView) {
        RGCacheStatus.sOrientation = activity.getResources().getConfiguration().orientation;
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            root.addView(mapView);
        }
        FrameLayout details = new FrameLayout(activity);
        details.setId(R.id.bnav_rg_route_details_container);
        details.setVisibility(View.GONE);
        root.addView(details, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RGViewController.getInstance().initView(activity, root);

        BNRouteGuider guider = BNRouteGuider.getInstance();
        BNSettingManager settings = BNSettingManager.getInstance(activity);
        guider.setLocateMode(bundle != null ? bundle.getInt("locate_mode", 1) : 1);
        guider.setVoiceMode(settings.getVoiceMode());
        guider.SetOverspeedSpeak(settings.isOverSpeedSpeakEnable());
        guider.SetStraightSpeak(settings.isStraightSpeakEnable());
        mNaviBegin = guider.startRouteGuide();

        RouteGuideFSM.getInstance().setInitialState("Car3D");
        RouteGuideFSM.getInstance().runInitialState();
        return root;
    }

    public void quitNav() {
        if (mNaviBegin) {
            BNRouteGuider.getInstance().stopRouteGuide();
            mNaviBegin = false;
        }
        RouteGuideFSM.destory();
        RGViewController.destory();
        NMapControlProxy.destory();
        BNRouteGuider.destory();
    }
}
