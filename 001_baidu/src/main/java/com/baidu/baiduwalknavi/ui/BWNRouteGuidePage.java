/*
 * Runs the walking-navigation page. onCreate enters walk map mode and keeps the screen on; if
 * JarUtils.getAsJar() is false, it resets guidance, marks the page inactive and undoes walk mode,
 * so onCreateView returns the default view and onViewCreated navigates straight back. When the
 * page is active, it builds the navigator's container view once around a map view from
 * WalkNaviLauncher, starts navigation once, routes TTS to BaseTTSPlayer and sets the navigation
 * map style. The navigator listener handles page jumps: ids 1 and 2 tear navigation down, and id 4
 * opens the route detail page in browse mode. Back presses go to BNavigator, and goBack always
 * leaves walk mode first.
 */
package com.baidu.baiduwalknavi.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baiduwalknavi.WalkNaviLauncher;
import com.baidu.baiduwalknavi.WalkNaviMapManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.comapi.routeplan.BNRoutePlaner;
import com.baidu.walknavi.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.walknavi.comapi.tts.IBNTTSPlayerListener;
import com.baidu.walknavi.model.datastruct.LocData;
import com.baidu.walknavi.model.datastruct.SensorData;
import com.baidu.walknavi.ui.routeguide.BNavigator;
import com.baidu.walknavi.ui.routeguide.IBNavigatorListener;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;
import com.baidu.walknavi.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.walknavi.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 这是路线引导页面。
 */
public class BWNRouteGuidePage extends BasePage {

    /**
     * Replaced by a new map view from WalkNaviLauncher on each active onCreateView call.
     */
    MapGLSurfaceView mapView;

    /**
     * Cleared in onCreate when getAsJar() is false; it then selects the default view and makes
     * onViewCreated go back.
     */
    boolean guideActive = true;
    /**
     * Cached so a recreated view reuses the same navigator UI; onDestroyView detaches it from its
     * parent so it can be added again.
     */
    View containerView = null;
    /**
     * Keeps listener setup, startNav and TTS wiring to the first onViewCreated even if the view is
     * recreated.
     */
    boolean navStarted = false;

    private IBNavigatorListener navigatorListener = new IBNavigatorListener() {
        @Override
        public void onPageJump(int what, Object obj) {

            switch (what) {

                // Both ids end navigation and leave the page.
                case 1:
                case 2:
                    exitToMap();
                    break;

                // Builds one segment group from the walk plan, stores it in RouteSearchModel,
                // opens the detail page, then switches guidance to browse mode.
                case 4:
                    RGViewController.getInstance().hideMenu();
                    RGViewController.getInstance().cancleHideMenu();


                    ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
                    WalkPlanUtils.buildRouteItems(mListItem);
                    ArrayList<ArrayList<HashMap<String, Object>>> listItem
                            = new ArrayList<ArrayList<HashMap<String, Object>>>();
                    listItem.add(mListItem);

                    Bundle paramBundle = new Bundle();
                    paramBundle.putBoolean("page_from", false);
                    paramBundle.putInt("routePlan", 9);
                    // Segment 0 is used both for the group titles and as the selected segment
                    // index.
                    int segNum = 0;
                    ArrayList<HashMap<String, Object>> mGroupListItems = RouteUtils
                            .buildRouteGroupItems(9,
                                    RouteSearchModel.getInstance().getRouteSearchParam().mCarStrategy,
                                    segNum);//得到标题信息

                    RouteSearchModel.getInstance().setTitleListItems(mGroupListItems);
                    RouteSearchModel.getInstance().setSegmentInfoListItems(listItem);
                    RouteSearchModel.getInstance().setSegmentIndex(segNum);

                    paramBundle.putParcelable("param", RouteSearchModel
                            .getInstance().getRouteSearchParam());
                    TaskManagerFactory.getTaskManager().navigateTo(BWNRouteGuidePage.this.getActivity(), RouteResultDetailSegmentMapPage.class.getName(), paramBundle);

                    BNRouteGuider.getInstance().setBrowseStatus(true);
                    NMapControlProxy.getInstance().setLayerMode(2);
                    RGViewController.getInstance().cancelLocCar();

                    // Puts back the location marker and the pre-walk compass data while the detail
                    // page is shown; the walk-mode backups stay in place.
                    WalkNaviMapManager.getInstance().restoreOverlays();
                    break;

                default:
                    break;

            }
        }

        @Override
        public void onYawingRequestStart() {
        }

        @Override
        public void onYawingRequestSuccess() {
            // Only when this page is the latest task record does the route-guide state machine
            // receive the event; otherwise guidance is left browsing with car-follow cancelled.
            if (TaskManagerFactory.getTaskManager().getLatestRecord().pageName != null
                    && BWNRouteGuidePage.this.getClass().getName()
                    .equals(TaskManagerFactory.getTaskManager().getLatestRecord().pageName)) {
                RouteGuideFSM.getInstance().run("收到偏航算路成功消息");
            } else {
                BNRouteGuider.getInstance().setBrowseStatus(true);
                RGViewController.getInstance().cancelLocCar();
            }
        }

        @Override
        public void notifyStartNav() {
        }

        @Override
        public void notifyViewModeChanged(int nNewHudMode) {
        }

        @Override
        public void notifyGPSStatusData(int status) {

        }

        @Override
        public void notifySensorData(SensorData sensorData) {

        }

        @Override
        public void notifyLoacteData(LocData locData) {
        }

        @Override
        public void notifyNmeaData(String nmeaData) {

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;


        // The navigator is initialized only the first time; later calls reuse containerView.
        if (!guideActive) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            mapView = WalkNaviLauncher.getInstance().createMapView(getActivity());
            if (containerView != null) {
                view = containerView;
            } else {
                containerView = BNavigator.getInstance()
                        .initContainerView(getActivity(), getPageArguments(), mapView);
                BNavigator.getInstance().init(getActivity(), getPageArguments(), mapView);
                view = containerView;
            }
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Walk mode is entered before the getAsJar check, so the branch below undoes it at once
        // when guidance is not available.
        WalkNaviMapManager.getInstance().enterWalkMode();

        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Without guidance, the page resets the launcher and restores the map.
        if (!JarUtils.getAsJar()) {

            WalkNaviLauncher.getInstance().resetGuidance();
            guideActive = false;
            WalkNaviMapManager.getInstance().exitWalkMode();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        BNavigator.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the navigator and reapplies the navigation style and layer mode only when the
        // page is active and a map view exists.
        if (guideActive) {
            if (mapView != null) {
                BNavigator.getInstance().resume();
                mapView.getController().SetStyleMode(4);
                NMapControlProxy.getInstance().setLayerMode(1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // goBack calls exitWalkMode again before leaving.
        if (!guideActive) {
            goBack();
        } else {
            if (!navStarted) {
                BNavigator.getInstance().setListener(navigatorListener);
                BNavigator.getInstance().startNav();

                BNavigatorTTSPlayer.setTTSPlayerListener(new IBNTTSPlayerListener() {

                    @Override
                    public int playTTSText(String speech, int playType) {
                        // playType is ignored; every phrase goes to BaseTTSPlayer with false as
                        // its flag.
                        return BaseTTSPlayer.getInstance().playTTSText(speech, false);
                    }

                    @Override
                    public void phoneHangUp() {
                    }

                    @Override
                    public void phoneCalling() {
                    }

                    @Override
                    public int getTTSState() {
                        return BaseTTSPlayer.getInstance().getTTSState();
                    }
                });


                mapView.getController().SetStyleMode(4);

                navStarted = true;
            }
            // Traffic is turned off on every view creation, not just the first.
            MapViewFactory.getInstance().getMapView().setTraffic(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true so the base page does nothing further; BNavigator decides what happens on back.
     */
    @Override
    public boolean onBackPressed() {
        BNavigator.getInstance().onBackPressed();
        return true;
    }

    /**
     * Android will not add a view that already has a parent, so the cached container is detached
     * here to let onCreateView reuse it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MapViewFactory.getInstance().getMapView().setOnTouchListener(null);
        BNRouteGuider.getInstance().setBrowseStatus(true);
        RGViewController.getInstance().cancelLocCar();
        if (containerView != null && containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeAllViews();
        }
    }

    /**
     * Restores the pre-navigation map state before the page is popped.
     */
    @Override
    public void goBack() {
        WalkNaviMapManager.getInstance().exitWalkMode();
        super.goBack();
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        // Used together with shouldOverrideRequestedOrientation to keep this page in portrait.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Guidance is reset and both callbacks are cleared before the navigator is destroyed, so no
     * further listener calls reach this page; the map style and touch listener are then reset
     * before goBack restores walk-mode state.
     */
    private void exitToMap() {
        WalkNaviLauncher.getInstance().resetGuidance();
        BNavigator.getInstance().setListener(null);
        BNRoutePlaner.getInstance().setRouteResultObserver(null);
        WalkNaviLauncher.getInstance().destroyNavi();

        MapViewFactory.getInstance().getMapView().getController().SetStyleMode(1);
        MapViewFactory.getInstance().getMapView().setOnTouchListener(null);

        goBack();
    }


}
