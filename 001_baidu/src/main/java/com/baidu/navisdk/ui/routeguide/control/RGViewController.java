package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.ar.RGCameraView;
import com.baidu.navisdk.ui.routeguide.subview.highway.RGHighwayControlView;
import com.baidu.navisdk.ui.routeguide.subview.menu.RGMenu;
import com.baidu.navisdk.ui.routeguide.subview.routedetails.RGRouteDetailsViewController;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.walknavi.ui.widget.BNDialog;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The views of the guidance page as the guidance states drive them: the turn information (the
 * engine's guidance: turn, distance, what is left), the buttons (quit, menu, full view, location,
 * and those of the states: road conditions, route refresh, search again), the menu, the space
 * search, the route details, the highway view of the enlarged road map and the AR camera view,
 * with the timers that hide the buttons and the menu and bring a browsed map back to the car.
 * Touching the map closes the menu, or shows the buttons again.
 */
public class RGViewController {

    /** Back to the car position, sent when browsing times out and by the location button. */
    private static final String EVENT_LOC_CAR = "[\u56de\u8f66\u4f4d]\u6309\u94ae\u70b9\u51fb";

    private static final int MENU_AUTO_HIDE_MILLIS = 10000;
    /** Metres around the car a space search looks, and the places it lists at most. */
    private static final int SPACE_SEARCH_RADIUS = 5000;
    private static final int SPACE_SEARCH_COUNT = 10;

    private static RGViewController sInstance = null;

    private Activity mActivity = null;
    private ViewGroup mViewGroup = null;
    private View mPanel = null;
    private RGMenu mRGMenu = null;
    private RGHighwayControlView mHighwayView = null;
    private BNDialog mQuitDialog = null;
    private String mSpaceSearchKey = null;
    private RGRouteDetailsViewController mRouteDetailsController = null;
    private RGCameraView mCameraView = null;
    private Dialog mARDialog = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns to the car only while the map is still being browsed.
     */
    private final Runnable mLocCarRunnable = new Runnable() {
        @Override
        public void run() {
            if (BNRouteGuider.getInstance().isBrowseStatus()) {
                RouteGuideFSM.getInstance().run(EVENT_LOC_CAR);
            }
        }
    };

    private final Runnable mHideControlPanelRunnable = new Runnable() {
        @Override
        public void run() {
            hideRGControlPanel();
        }
    };

    private final Runnable mAutoHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };

    /** Each fix the engine guides by brings its guidance afresh, its new information the highway's. */
    private final BNObserver mGuideObserver = new BNObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == BNRouteGuider.TYPE_HIGHWAY) {
                updateHighwayInfo();
            } else {
                updateSimpleGuideInfo();
            }
        }
    };

    /** The space search's answer (kind 2: by key; 258 found, 259 failed). */
    private final BNObserver mSearchObserver = new BNObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == 2 && (event == 258 || event == 259)) {
                showSpaceSearchResult(event == 258 ? ((BNPoiSearcherObserver.SearchArg) arg).mPoiList : null);
            }
        }
    };

    private final View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bnav_rg_btn_quit) {
                showQuitDialog();
            } else if (id == R.id.bnav_rg_btn_more) {
                onClickMoreBtn();
            } else if (id == R.id.bnav_rg_btn_fullview) {
                RouteGuideFSM.getInstance().run(RouteGuideFSM.EVENT_FULL_VIEW);
            } else if (id == R.id.bnav_rg_btn_location) {
                RouteGuideFSM.getInstance().run(EVENT_LOC_CAR);
            } else if (id == R.id.bnav_rg_btn_road_condition) {
                onClickRoadCondition();
            } else if (id == R.id.bnav_rg_btn_net_refresh) {
                onClickNetRefresh();
            } else if (id == R.id.bnav_rg_btn_refresh_search) {
                searchSpace(mSpaceSearchKey);
            } else if (id == R.id.bnav_rg_space_search_btn) {
                searchSpace(((EditText) view(R.id.bnav_rg_space_search_key)).getText().toString());
            }
        }
    };

    public static synchronized RGViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGViewController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.dispose();
            sInstance = null;
        }
    }

    /**
     * The page's activity and the view group that holds its views; the guidance views join it
     * over the map and the route details, and follow the engine's guidance.
     */
    public void initView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
        mPanel = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_guide_panel, null);
        viewGroup.addView(mPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int[] buttons = {R.id.bnav_rg_btn_quit, R.id.bnav_rg_btn_more, R.id.bnav_rg_btn_fullview,
                R.id.bnav_rg_btn_location, R.id.bnav_rg_btn_road_condition, R.id.bnav_rg_btn_net_refresh,
                R.id.bnav_rg_btn_refresh_search, R.id.bnav_rg_space_search_btn};
        for (int id : buttons) {
            view(id).setOnClickListener(mButtonListener);
        }
        mRGMenu = new RGMenu(activity, viewGroup, null);
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isMenuVisible()) {
                        hideMenu();
                    } else {
                        autoHideControlPanelView(5000);
                    }
                }
                return false;
            }
        });
        BNRouteGuider.getInstance().addObserver(mGuideObserver);
    }

    public void initRouteDetails() {
        mRouteDetailsController = new RGRouteDetailsViewController(mActivity, mViewGroup);
    }

    public void showRouteDetails() {
        if (mRouteDetailsController != null) {
            mRouteDetailsController.show();
        }
    }

    public void hideRouteDetails() {
        if (mRouteDetailsController != null) {
            mRouteDetailsController.hide();
            mRouteDetailsController = null;
        }
    }

    public void initARView() {
        if (mActivity != null && mCameraView == null) {
            mCameraView = new RGCameraView(mActivity);
        }
    }

    public void showARDialog() {
        if (mCameraView != null && mARDialog == null) {
            mARDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mARDialog.setContentView(mCameraView);
            mARDialog.show();
        }
    }

    public void dismissARDialog() {
        if (mARDialog != null) {
            mARDialog.dismiss();
            mARDialog = null;
        }
        if (mCameraView != null) {
            mCameraView.releaseCamera();
            mCameraView = null;
        }
    }

    /**
     * Brings the map back to the car after the delay; a later call restarts the wait.
     */
    public void autoLocCar(int delayMillis) {
        mHandler.removeCallbacks(mLocCarRunnable);
        mHandler.postDelayed(mLocCarRunnable, delayMillis);
    }

    public void cancelLocCar() {
        mHandler.removeCallbacks(mLocCarRunnable);
    }

    /**
     * The turn information, the buttons, the menu and the engine's space search all leave the
     * page; the AR camera is let go.
     */
    private void dispose() {
        mHandler.removeCallbacksAndMessages(null);
        dismissARDialog();
        BNRouteGuider.getInstance().deleteObserver(mGuideObserver);
        BNPoiSearcher.getInstance().deleteObserver(mSearchObserver);
        if (mRGMenu != null) {
            mRGMenu.hide();
            mRGMenu = null;
        }
        if (mHighwayView != null) {
            mHighwayView.destory();
            mHighwayView = null;
        }
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
        mQuitDialog = null;
        if (mPanel != null && mViewGroup != null) {
            mViewGroup.removeView(mPanel);
        }
        mPanel = null;
    }

    private View view(int id) {
        return mPanel == null ? null : mPanel.findViewById(id);
    }

    private void setVisible(int id, boolean visible, int hidden) {
        View v = view(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : hidden);
        }
    }

    private void setText(int id, CharSequence text) {
        TextView v = (TextView) view(id);
        if (v != null) {
            v.setText(text);
        }
    }

    private static String distance(int meters) {
        StringBuffer out = new StringBuffer();
        RoutePlanUtil.formatDistance(meters, RoutePlanUtil.UnitLangEnum.ZH, out);
        return out.toString();
    }

    /**
     * Shows the engine's guidance now: the turn (an arrow turned by the angle to the next point),
     * the distance to it and its name, and the distance and time left. Without guidance from the
     * engine the last one shown stays.
     */
    public void updateSimpleGuideInfo() {
        Bundle b = new Bundle();
        if (mPanel == null || !BNRouteGuider.getInstance().getSimpleMapInfo(b)) {
            return;
        }
        RGSimpleGuideModel.sSimpleGuideBundle = b;
        view(R.id.bnav_rg_turn_icon).setRotation(b.getInt("turn_angle"));
        setText(R.id.bnav_rg_turn_dist, distance(b.getInt("remain_dist")));
        setText(R.id.bnav_rg_next_road_name_first, b.getString("road_name", ""));
        setText(R.id.bnav_rg_remain_total_dist, distance(b.getInt("total_dist")));
        setText(R.id.bnav_rg_remain_total_time, RoutePlanUtil.formatTime2(b.getInt("total_time"), 2));
    }

    /**
     * The guidance views leave the map for a view over it (route details, pick point, space
     * search): the turn information, the menu and the enlarged road map.
     */
    public void hideAllGuideView() {
        HideAllSimpleGuideView();
        hideMenu();
        hideEnlargeRoadMapAnimation();
    }

    public void HideAllSimpleGuideView() {
        setVisible(R.id.bnav_rg_turn_info_panel, false, View.GONE);
    }

    public void showTurnInfoView() {
        setVisible(R.id.bnav_rg_turn_info_panel, true, View.GONE);
        updateSimpleGuideInfo();
    }

    /**
     * The map states show the turn information with the engine's guidance of the moment.
     */
    public void updateSimpleMapLayout() {
        showTurnInfoView();
    }

    /**
     * The location button's icon tells what it does: back to the car (the car point), or the map
     * mode the guidance follows the car in.
     */
    public void setLocateIcon(int resId) {
        Button location = (Button) view(R.id.bnav_rg_btn_location);
        if (location != null) {
            location.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    /**
     * In the full view the button's icon is the "off" one: a tap leaves the full view.
     */
    public void setFullViewBtnIcon(boolean fullView) {
        Button button = (Button) view(R.id.bnav_rg_btn_fullview);
        if (button != null) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, fullView
                    ? R.drawable.nsdk_drawable_rg_ic_fullview_off : R.drawable.nsdk_drawable_rg_ic_fullview, 0, 0);
        }
    }

    public void showRGControlPanel() {
        setVisible(R.id.bnav_rg_control_panel, true, View.INVISIBLE);
    }

    public void hideRGControlPanel() {
        setVisible(R.id.bnav_rg_control_panel, false, View.INVISIBLE);
    }

    /**
     * Shows the buttons now and hides them after the delay; a later call restarts the wait.
     */
    public void autoHideControlPanelView(int delayMillis) {
        showRGControlPanel();
        mHandler.removeCallbacks(mHideControlPanelRunnable);
        mHandler.postDelayed(mHideControlPanelRunnable, delayMillis);
    }

    public void cancleAutoHideControlPanel() {
        mHandler.removeCallbacks(mHideControlPanelRunnable);
    }

    public boolean isMenuVisible() {
        return mRGMenu != null && mRGMenu.isVisibility();
    }

    public void showMenu() {
        if (mRGMenu != null) {
            mRGMenu.show();
        }
    }

    public void hideMenu() {
        if (mRGMenu != null && mRGMenu.isVisibility()) {
            mRGMenu.hide();
        }
    }

    /**
     * An open menu closes by itself after a while; a later call restarts the wait.
     */
    public void autoHideMenu() {
        if (isMenuVisible()) {
            mHandler.removeCallbacks(mAutoHideMenuRunnable);
            mHandler.postDelayed(mAutoHideMenuRunnable, MENU_AUTO_HIDE_MILLIS);
        }
    }

    public void cancleHideMenu() {
        mHandler.removeCallbacks(mAutoHideMenuRunnable);
    }

    /**
     * The more button opens the menu, or closes it and lets the buttons hide again.
     */
    private void onClickMoreBtn() {
        if (isMenuVisible()) {
            hideMenu();
            cancleHideMenu();
            autoHideControlPanelView(5000);
        } else {
            cancleAutoHideControlPanel();
            showMenu();
            autoHideMenu();
        }
    }

    public void showMoreBtn(boolean show) {
        setVisible(R.id.bnav_rg_btn_more, show, View.GONE);
    }

    public void showLocationBtn(boolean show) {
        setVisible(R.id.bnav_rg_btn_location, show, View.INVISIBLE);
    }

    public void showNetRefreshBtn(boolean show) {
        setVisible(R.id.bnav_rg_btn_net_refresh, show, View.GONE);
    }

    public void showRefreshSearchBtn(boolean show) {
        setVisible(R.id.bnav_rg_btn_refresh_search, show, View.GONE);
    }

    public void showRoadConditionBtn(boolean show) {
        setVisible(R.id.bnav_rg_btn_road_condition, show, View.GONE);
    }

    /**
     * Road conditions on the map on or off, kept as the menu keeps them.
     */
    private void onClickRoadCondition() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(mActivity);
        boolean on = !prefs.getBoolean("NAVI_ITS_ON_OFF", false);
        BNMapController.getInstance().showTrafficMap(on);
        prefs.putBoolean("NAVI_ITS_ON_OFF", on);
        TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(
                on ? R.string.nsdk_string_rg_its_history_is_on : R.string.nsdk_string_rg_its_is_off));
    }

    /**
     * Plans the route afresh over the network.
     */
    private void onClickNetRefresh() {
        if (BNRouteGuider.getInstance().refreshRoute()) {
            TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(R.string.nsdk_string_rg_recalc_ok));
        }
    }

    public void showPickPointView() {
    }

    public void hidePickPointView() {
    }

    public void showSpaceSearchView() {
        BNPoiSearcher.getInstance().addObserver(mSearchObserver);
        setText(R.id.bnav_rg_space_search_result, "");
        setVisible(R.id.bnav_rg_space_search_panel, true, View.GONE);
    }

    public void hideSpaceSearchView() {
        BNPoiSearcher.getInstance().deleteObserver(mSearchObserver);
        BNPoiSearcher.getInstance().cancelQuery();
        setVisible(R.id.bnav_rg_space_search_panel, false, View.GONE);
    }

    /**
     * Searches the key around the car; the places found are listed and shown on the map's search
     * layer.
     */
    private void searchSpace(String key) {
        if (key == null || key.trim().length() == 0) {
            return;
        }
        mSpaceSearchKey = key;
        SearchCircle around = new SearchCircle(RGEngineControl.getInstance().getCarGeoPoint(), SPACE_SEARCH_RADIUS);
        BNPoiSearcher.getInstance().asynSpaceSearchByKey(key, around, SPACE_SEARCH_COUNT, 1);
    }

    private void showSpaceSearchResult(ArrayList<SearchPoi> pois) {
        StringBuilder names = new StringBuilder();
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        for (int i = 0; pois != null && i < pois.size(); i++) {
            names.append(i == 0 ? "" : "\n").append(pois.get(i).mName);
            points.add(pois.get(i).mGuidePoint);
        }
        setText(R.id.bnav_rg_space_search_result, points.isEmpty()
                ? JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_none) : names);
        BNPoiSearcher.getInstance().updateBkgCache(points, 0);
        NMapControlProxy.getInstance().updateLayer(4);
    }

    /**
     * The highway's guidance over the map, while the state of the enlarged road map lasts.
     */
    public void showEnlargeRoadMap() {
        if (mActivity == null) {
            return;
        }
        if (mHighwayView == null) {
            mHighwayView = new RGHighwayControlView(mActivity, mViewGroup);
        }
        mHighwayView.show();
        mHighwayView.updateData(null);
    }

    public void hideEnlargeRoadMapAnimation() {
        if (mHighwayView != null && mHighwayView.isVisibility()) {
            mHighwayView.hide();
            BNMapController.getInstance().onResume();
        }
    }

    /**
     * On a highway the follow states enter the enlarged road map, unless the user left it there,
     * and its view follows the car; off the highway it goes back to the map state it came from.
     */
    private void updateHighwayInfo() {
        RouteGuideFSM fsm = RouteGuideFSM.getInstance();
        boolean enlarged = "EnlargeRoadmap".equals(fsm.getCurrentState());
        if (!BNRouteGuider.getInstance().getHighWayInfo(new Bundle())) {
            RGHighwayModel.getInstance().setUserOperatedToExitHighwayFullModel(false);
            if (enlarged) {
                fsm.run(RouteGuideFSM.EVENT_BACK);
            }
        } else if (enlarged) {
            mHighwayView.updateData(null);
        } else if (!RGHighwayModel.getInstance().isUserOperatedToExitHighwayFullModel()) {
            fsm.run(RouteGuideFSM.EVENT_HIGHWAY);
        }
    }

    /**
     * Asks before guidance is quit; quitting ends the guidance and leaves the page.
     */
    public void showQuitDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mQuitDialog = new BNDialog(mActivity)
                .enableBackKey(true)
                .setTitleText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_title_tip))
                .setContentMessage(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_gps_exit))
                .setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_exit_check))
                .setSecondBtnTextColorHighLight()
                .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
                    @Override
                    public void onClick() {
                        Activity activity = mActivity;
                        BNavigator.getInstance().quitNav();
                        activity.finish();
                    }
                })
                .setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_dialog_cancel))
                .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
        mQuitDialog.show();
    }
}
