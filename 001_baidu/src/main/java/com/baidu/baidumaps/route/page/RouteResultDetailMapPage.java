/*
 * Runs a route-result detail page that lays a map, a top bar for switching travel modes, a
 * swipeable strip of route cards, a driving-preference panel and a hint banner over one shared
 * RouteResultDetailController, which holds the result type, the focused route, the strategy and
 * the search parameters. onCreate builds the controller. onViewCreated restores its state from the
 * arguments and wires the views. onResume registers the controller and EventBus and posts the
 * overview refresh, and onPause undoes those registrations and clears the route from the map.
 * RouteEvent messages delivered on the main thread drive error toasts, result-type switches, route
 * reloads and navigation to the bus pages. Map taps and pager swipes both move the focused route,
 * and suppressPageSelect keeps the two paths from focusing the same route twice.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadMapView;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceShortcut;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteMCarDrivePreferencesAdapter;
import com.baidu.baidumaps.route.adapter.RouteViewPageDriveAdapter;
import com.baidu.baidumaps.route.adapter.RouteViewPageFootAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RouteResultDetailController;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.RoadConditionDialog;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailMapPage extends BasePage implements ViewPager.OnPageChangeListener {
    /**
     * Holds the hosting activity, taken in onCreate. It is used for toasts, string lookups and
     * adapters, and onResume casts it back to Activity.
     */
    private Context context = null;

    /**
     * Created once by initRouteController, so a later call keeps the same controller and the state
     * it has collected. Every view handler reads the result type, car focus and strategy from it.
     */
    private RouteResultDetailController routeController = null;

    /**
     * Hint banner that is shown only while the result type is 18. It is hidden by hideTipRunnable
     * 5000 ms after it appears, or at once when it is tapped or the options button is pressed.
     */
    private RelativeLayout carRouteTipLayout = null; // 推荐提示
    private TextView carRouteTipText = null;

    /**
     * Preference panel. The banner and the options button toggle it. A tap on the panel itself, a
     * list choice, a result-type switch to 9 or any MotionEvent posted on EventBus hides it.
     */
    private RelativeLayout carRouteSwitchLayout = null; // 策略选择列表
    private ListView preferencesListView;
    private RouteMCarDrivePreferencesAdapter preferencesAdapter;

    private ImageButton routeSearchButton = null;

    /**
     * Kept as a field, unlike the drive adapter, so that onStop can release it. It is set only
     * when initPagerAdapter takes its non-18 branch.
     */
    private RouteViewPageFootAdapter footPageAdapter;

    private DefaultMapLayout mapLayout = null;
    private SwitchRouteTopbar routeTopbar;
    private ViewPager normalBarPager;
    private View rootView;
    private CommonPlaceShortcut commonPlaceManager = null;

    /**
     * Loaded again on each tip update. They stay null if MapSdk has no context, which
     * hideCarRouteSwitch and toggleCarRouteSwitch check before animating.
     */
    private Animation slideInAnim, slideOutAnim;

    /**
     * The map layout's own listener from before MapClickListener replaced it. onDetach puts it
     * back, and rebuildMapLayout overwrites it with the listener of the new layout.
     */
    private BaseMapViewListener savedMapViewListener;
    /**
     * Created lazily on the first showRoadConditionDialog and then reused. onConfigurationChanged
     * forwards the new configuration to it only while it is showing.
     */
    private RoadConditionDialog roadConditionDialog;
    private MyLocationBar myLocationBar = null;

    // 地图点选路线时置位，避免 ViewPager 回调重复聚焦
    private boolean suppressPageSelect;

    /**
     * Measured in refreshRouteOverview only when both views exist. Otherwise the last measured
     * values are reused, and both start at 0 before any measurement.
     */
    private int topbarHeight, pagerHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // The controller must exist before the views are wired, because initTopbarAndList reads
        // its strategy. Any progress dialog still on screen is then closed.
        initRouteController();
        MProgressDialog.dismiss();

    }

    /**
     * The null check makes repeat calls no-ops, so the page is registered as an observer only once
     * per controller.
     */
    private void initRouteController() {
        if (routeController == null) {
            routeController = new RouteResultDetailController();
            routeController.registerObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false because the returned view is attached by the caller.
        rootView = inflater.inflate(R.layout.route_result_detail_map,
                container, false);
        // Looked up here, ahead of initViews, so that onBackPressed and the EventBus handlers can
        // reach the location bar.
        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyLocationBar.postPendingEvent();
        Bundle bundle = getArguments();
        // On a fresh entry the arguments seed the controller. When navigating back,
        // onBackFromOtherPage supplies the state instead, so the arguments are not applied a
        // second time.
        if (!isNavigateBack()) {
            routeController.restoreState(bundle);
        }
        // Needs rootView and routeController, so it comes after inflation and state restore.
        initViews();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The map layout is replaced here, so the search button is looked up again inside the new
        // layout and given a fresh listener. The old reference points into the removed view.
        rebuildMapLayout();
        routeSearchButton = (ImageButton) mapLayout.findViewById(R.id.map_route_search);
        routeSearchButton.setOnClickListener(createSearchListener());
        updateSearchButtonVisibility();
        updateRoadConditionDialog(newConfig);
    }

    private void updateRoadConditionDialog(Configuration newConfig) {
        if (null != roadConditionDialog && roadConditionDialog.isDialogShowing()) {
            roadConditionDialog.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackFromOtherPage(Bundle bundle) {
        // Ignored when the bundle or controller is null. A "routeIndex" key sets the focused route
        // before restoreState applies the rest of the bundle.
        if (bundle != null && routeController != null) {
            if (bundle.containsKey("routeIndex")) {
                routeController.setCarFocus(bundle.getInt("routeIndex"));
            }
            routeController.restoreState(bundle);
        }
    }

    /**
     * Swaps in a new DefaultMapLayout at the same child index with the same rules, between the top
     * bar and the bottom area, so the sibling order and position stay the same. Before initViews
     * has set mapLayout it does nothing. Like initViews, it saves the new layout's own listener
     * and then installs MapClickListener.
     */
    private void rebuildMapLayout() {
        if (mapLayout != null) {
            RelativeLayout parent = (RelativeLayout) mapLayout.getParent();
            int index = parent.indexOfChild(mapLayout);
            parent.removeView(mapLayout);

            mapLayout = new DefaultMapLayout(getActivity());
            mapLayout.setActivity(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.route_result_detail_map_bottom);
            params.addRule(RelativeLayout.BELOW, R.id.route_detail_segment_map_top);
            parent.addView(mapLayout, index, params);
            savedMapViewListener = mapLayout.getMapViewListener();
            mapLayout.setClearButtonVisible(false);
            mapLayout.setMapViewListener(new MapClickListener());
        }

    }

    /**
     * Posted by onResume, after 500 ms on a fresh entry and at once when navigating back.
     * onDestroyView removes it so it cannot run against a torn-down view.
     */
    private final Runnable overviewRunnable = new Runnable() {

        @Override
        public void run() {
            refreshRouteOverview(true);
        }
    };

    /**
     * For result type 18 the visible bar heights become the map overview padding. For example, a
     * 150 px top bar and a 360 px pager give setOverviewPadding(510), and then the focused route
     * and its segment are framed. For type 9 it focuses with index -1 and mode 2 and hides the
     * options and the panel. Every result type, including ones matching neither branch, then runs
     * the four updates at the end.
     */
    private void refreshRouteOverview(boolean isNeedOverview) {
        if (routeController.getResultType() == 18) {
            if (routeTopbar != null && normalBarPager != null) {
                topbarHeight = routeTopbar.getHeight();
                pagerHeight = normalBarPager.getHeight();
                routeTopbar.selectRoutePlan(routeController.getResultType());
                routeTopbar.setOptionsVisibility(View.VISIBLE);
            }
            routeController.setOverviewPadding(topbarHeight + pagerHeight);
            routeController.focusRouteItem(routeController.getCarFocus(), 0, isNeedOverview);
            routeController.focusSegment(isNeedOverview, routeController.getCarFocus());
        } else if (routeController.getResultType() == 9) {
            // Passes -1 and 2 where the 18 branch passes the car focus and 0, so no single car
            // route is picked.
            routeController.focusRouteItem(-1, 2, isNeedOverview);
            if (routeTopbar != null) {
                routeTopbar.selectRoutePlan(9);
                routeTopbar.setOptionsVisibility(View.GONE);
            }
            hideCarRouteSwitch();
        }

        // These run after the type branches because each one reads the result type the branches
        // have just acted on.
        updateSearchButtonVisibility();
        focusPreferenceList();
        showRoadConditionDialogIfNeeded();
        updateTipView();

    }

    /**
     * Reloads both animations, then for type 18 shows the banner with the slide-in animation and
     * sets its text from the strategy. Strategy 0 builds HTML from two sized, coloured spans. Any
     * other strategy indexes the adapter's labels array, so strategy 2 shows labels[2].
     */
    private void updateTipView() {
        if (MapSdk.getContext() != null) {
            // 用于显示推荐偏好的提示 begin
            slideInAnim = AnimationUtils.loadAnimation(MapSdk.getContext(),
                    com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
            slideOutAnim = AnimationUtils.loadAnimation(MapSdk.getContext(),
                    com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
            // 用于显示推荐偏好的提示 end
        }
        if (routeController.getResultType() == 18) {
            if (carRouteTipLayout != null) {
                carRouteTipLayout.setVisibility(View.VISIBLE);
                carRouteTipLayout.startAnimation(slideInAnim);//显示该View时播放动画
                // The pending hide is removed before a new one is posted, so repeated refreshes
                // leave exactly one 5000 ms timer rather than one per call.
                carRouteTipLayout.removeCallbacks(hideTipRunnable);
                carRouteTipLayout.postDelayed(hideTipRunnable, 5000);
            }
            switch (routeController.getCarStrategy()) {
                case 0:
                    carRouteTipText.setText(Html.fromHtml(new StringBuilder()
                        .append(RouteUtils.wrapSizedColorFont("#333333", "智能推荐", "30"))
                        .append(RouteUtils.wrapSizedColorFont("#999999", "（时间优先、躲避拥堵）", "14"))
                        .toString()));
                    break;
                default:
                    carRouteTipText.setText(RouteMCarDrivePreferencesAdapter.labels[routeController
                            .getCarStrategy()]);
                    break;
            }
        } else {
            // Any result type other than 18 hides the banner without an animation.
            carRouteTipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Plays the slide-out animation and then sets the banner to GONE. The foot button, the options
     * button, a tap on the banner and onDestroyView remove it from the queue.
     */
    private final Runnable hideTipRunnable = new Runnable() {

        @Override
        public void run() {
            carRouteTipLayout.startAnimation(slideOutAnim);
            carRouteTipLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Runs for RouteEvent 1014. It acts only when car results exist, contain traffic and the type
     * is 18. It refocuses the step for the focused route and then resubmits the controller's
     * current search parameters.
     */
    private void reloadRouteIfNeeded() {
        if (RouteResultUtils.getSearchCars() != null &&
                RouteResultUtils.hasTraffics(RouteResultUtils.getSearchCars()) &&
                routeController.getResultType() == 18) {

            routeController.focusStep(routeController.getCarFocus());

            routeController.updateRouteParam(routeController.getSearchParam());
        }
    }

    /**
     * The map layout is fetched first because the search button lives inside it. The top bar is
     * set up before the pager, and the tip views are bound only when the pager is set up.
     */
    private void initViews() {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.routr_result_map_layout);
        mapLayout.resetLocationMode();
        mapLayout.setClearButtonVisible(false);
        initTopbarAndList();
        savedMapViewListener = mapLayout.getMapViewListener();
        mapLayout.setMapViewListener(new MapClickListener());
        initTopbarListeners();
        initSearchButton();
        initViewPager();
    }

    /**
     * Needs all three: result type 18, the stored preference flag being false, and car search
     * results present.
     */
    private void showRoadConditionDialogIfNeeded() {
        if (routeController.getResultType() == 18
                && !RoutePreferences.getInstance().isRoadConditionDialog()
                && RouteResultUtils.getSearchCars() != null) {
            showRoadConditionDialog();
        }
    }

    /**
     * The preference adapter starts highlighting the controller's current strategy, so reopening
     * the panel shows the active choice.
     */
    private void initTopbarAndList() {
        if (MapSdk.getContext() != null) {
            // 用于显示推荐偏好的提示 begin
            slideInAnim = AnimationUtils.loadAnimation(MapSdk.getContext(),
                    com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
            slideOutAnim = AnimationUtils.loadAnimation(MapSdk.getContext(),
                    com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
            // 用于显示推荐偏好的提示 end
        }
        // 多方案切换列表 begin
        carRouteSwitchLayout = (RelativeLayout) rootView.findViewById(R.id.car_route_switch);
        carRouteSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCarRouteSwitch();
            }
        });
        preferencesListView = (ListView) rootView
                .findViewById(R.id.route_drive_preferences_listview);
        preferencesAdapter = new RouteMCarDrivePreferencesAdapter(context);
        preferencesAdapter.setSelectedIndex(routeController.getCarStrategy());
        // Multiple-choice mode is what lets focusPreferenceList mark row 0 as checked through
        // setItemChecked.
        preferencesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        preferencesListView.setAdapter(preferencesAdapter);
        preferencesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteMCarDrivePreferencesAdapter adapter = (RouteMCarDrivePreferencesAdapter) preferencesListView
                        .getAdapter();
                // The adapter marks the tapped row before the panel closes. The strategy is then
                // set and a new search starts with that choice.
                if (adapter != null) {
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                }
                hideCarRouteSwitch();

                HashMap<String, Object> searchExtraParams = new HashMap<String, Object>();
                // Positions 0 to 2 map straight to strategies 0 to 2, each with its own da_src
                // tag. Any other position, for example 3, falls back to strategy 0 with the tag
                // "CarRouteLisPG.bestTmBt".
                switch (position) {
                    case 0://智能推荐
                        routeController.setCarStrategy(0);
                        searchExtraParams.put("da_src", "RouteDMapPG.SmartRecomBt");
                        break;
                    case 1:
                        routeController.setCarStrategy(1);
                        searchExtraParams.put("da_src", "RouteDMapPG.LessDistanceBt");
                        break;
                    case 2:
                        routeController.setCarStrategy(2);
                        searchExtraParams.put("da_src", "RouteDMapPG.lessHRateBt");
                        break;
                    default:
                        routeController.setCarStrategy(0);
                        searchExtraParams.put("da_src", "CarRouteLisPG.bestTmBt");
                        break;
                }
                // Search type 1 is the same value the search-again button passes. For result type
                // 9, searchRoute ignores these parameters.
                searchRoute(searchExtraParams, 1);
            }
        });
        // 多方案切换列表 end
    }

    private void initViewPager() {
        normalBarPager = (ViewPager) rootView.findViewById(R.id.mynormalbar);
        initPagerAdapter();
        normalBarPager.setOnPageChangeListener(this);
        carRouteTipText = (TextView) rootView.findViewById(R.id.car_route_tip_text);
        // The banner reacts to taps only for result type 18. It cancels its own pending hide,
        // hides itself, and opens or closes the preference panel.
        carRouteTipLayout = (RelativeLayout) rootView.findViewById(R.id.car_route_tip);
        carRouteTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeController.getResultType() == 18) {
                    carRouteTipLayout.removeCallbacks(hideTipRunnable);
                    carRouteTipLayout.setVisibility(View.GONE);
                    toggleCarRouteSwitch();
                }
            }
        });
    }

    /**
     * Each mode button sends its request through the controller. When the request is accepted, a
     * progress dialog wired to the controller's cancelListener is shown. When it is refused, a
     * "搜索失败" toast is shown.
     */
    private void initTopbarListeners() {
        routeTopbar = (SwitchRouteTopbar) rootView
                .findViewById(R.id.route_detail_segment_map_top);
        routeTopbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result type 9 logs an extra tag ahead of the tag common to every back press.
                if (routeController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.back");
                }
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.back");
                goBack();
            }
        });

        routeTopbar.setOnCarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, Object> searchExtraParams = new HashMap<String, Object>();
                // Starts the search with an empty parameter map and search type 1.
                if (routeController.startSearch(searchExtraParams, 1)) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
            }
        });
        routeTopbar.setOnFootClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only cancels the pending hide timer. The banner stays as it is until the next
                // refresh.
                if (carRouteTipLayout != null) {
                    carRouteTipLayout.removeCallbacks(hideTipRunnable);
                }
                if (routeController.requestFootRoute()) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
            }
        });
        routeTopbar.setOnBusClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (routeController.requestBusRoute()) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
            }
        });
        routeTopbar.setOnOptionsClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only for result type 18 and only once initViewPager has bound the banner.
                if (routeController.getResultType() == 18) {
                    if (carRouteTipLayout != null) {
                        carRouteTipLayout.removeCallbacks(hideTipRunnable);
                        carRouteTipLayout.setVisibility(View.GONE);
                        toggleCarRouteSwitch();
                    }
                }
            }
        });
    }

    /**
     * Acts only for result type 18 when the not-motorway preference is set. Checking row 0 is
     * posted to the main handler so it runs after the current message, once the list has had a
     * chance to lay out its rows.
     */
    public void focusPreferenceList() {
        if (routeController.getResultType() == 18
                && RoutePreferences.getInstance().isDriveNotMotorway()) {
            preferencesListView.requestFocus();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    preferencesListView.setItemChecked(0, true);
                }
            });
        }
    }

    /**
     * Acts only while the panel is VISIBLE, so calling it before the panel is found or while it is
     * hidden does nothing. Visibility is set to GONE before the slide-out animation starts.
     */
    public void hideCarRouteSwitch() {
        if (carRouteSwitchLayout != null && carRouteSwitchLayout.getVisibility() == View.VISIBLE) {
            carRouteSwitchLayout.setVisibility(View.GONE);
            if (slideOutAnim != null) {
                carRouteSwitchLayout.startAnimation(slideOutAnim);
            }
        }
    }

    /**
     * Type 18 starts a search with the parameters and search type. Type 9 sends a foot request and
     * ignores both. Any other type leaves ret false, so only the "搜索失败" toast appears.
     */
    private void searchRoute(HashMap<String, Object> searchExtraParams, int searchType) {
        boolean ret = false;
        switch (routeController.getResultType()) {
            case 18:
                ret = routeController.startSearch(searchExtraParams, searchType);
                break;
            case 9:
                ret = routeController.requestFootRoute();
                break;
            default:
                break;
        }
        if (ret) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
        } else {
            MToast.show(context, "搜索失败");
        }

    }

    /**
     * The button sits inside the map layout, which is why onConfigurationChanged has to repeat
     * this lookup after rebuilding that layout.
     */
    private void initSearchButton() {
        routeSearchButton = (ImageButton) mapLayout.findViewById(R.id.map_route_search);
        routeSearchButton.setOnClickListener(createSearchListener());
    }

    /**
     * Logs first, then needs a valid location fix. It searches again only when isLocationAway
     * returns true for the my-location label, after fillStartNode has reset the start node.
     * Otherwise it shows a toast saying the result would not change.
     */
    private View.OnClickListener createSearchListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.refresh");
                }
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.searchagainButton");
                if (!LocationManager.getInstance().isLocationValid()) {
                    MToast.show(context, "暂时无法获取您的位置");
                } else {
                    if (routeController.isLocationAway(context.getString(R.string.nav_text_mylocation))) {
                        routeController.fillStartNode(context);
                        HashMap<String, Object> searchExtraParams = new HashMap<String, Object>();
                        searchExtraParams.put("da_src", "RouteDMapPG.carresearch");
                        searchRoute(searchExtraParams, 1);
                    } else {
                        MToast.show(context, "重新搜索结果和当前一样");
                    }
                }
            }
        };
    }

    /**
     * Called before opening either bus page unless the route came from the taxi page.
     */
    public void resetTaskToRoot() {
        TaskManagerFactory.getTaskManager().resetToRootRecord();
    }

    /**
     * The controller's return value is used directly as a View visibility constant. Result type 9
     * always hides the button whatever that value is.
     */
    private void updateSearchButtonVisibility() {
        int visibleState = routeController.getMyLocationType(context.getString(R.string.nav_text_mylocation));
        if (routeController.getResultType() == 9) {
            routeSearchButton.setVisibility(View.GONE);
        } else {
            routeSearchButton.setVisibility(visibleState);
        }

    }

    /**
     * Receives the controller's error number for RouteEvent code 0, and code 11 when a bus or rail
     * bundle cannot be built. The toast text comes from SearchResolver for that code.
     */
    private void showSearchError(int searchErrorCode) {
        switch (searchErrorCode) {
            // Error 3 returns with no toast at all. Error 14 first retries as a foot request and
            // then still shows the error text. All other codes only show the text.
            case 3:
                return;
            case 14:
                if (routeController.requestFootRoute()) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
                break;
            default:
                break;
        }
        MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(searchErrorCode));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering from EventBus first stops events from arriving while the route is cleared.
        // The search parameters are stored in the RouteSearchModel singleton before the page is
        // left.
        EventBus.getDefault().unregister(this);
        if (routeController != null) {
            routeController.unregisterController();
            routeController.clearMapFocus();
            routeController.clearRoute();
            RouteSearchModel.getInstance().setRouteSearchParam(routeController.getSearchParam());
        }
    }

    @Override
    public void onStop() {
        // Only the foot adapter is released, because only that adapter is kept in a field.
        if (footPageAdapter != null) {
            footPageAdapter.release();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The road-condition icon is set from the map view's current traffic state each time the
        // page resumes.
        ImageButton road = (ImageButton) mapLayout.findViewById(R.id.road_condition);
        boolean isTraffic = MapViewFactory.getInstance().getMapView().isTraffic();
        road.setImageResource(isTraffic ? R.drawable.main_icon_roadcondition_on
                : R.drawable.main_icon_roadcondition_off);

        // Mirrors onPause. The controller and the EventBus subscription are registered again on
        // every resume.
        routeController.registerController();
        EventBus.getDefault().register(this);

        // The same condition as reloadRouteIfNeeded, but without refocusing a step: only the route
        // parameters are refreshed.
        if (routeController.getResultType() == 18 &&
                RouteResultUtils.getSearchCars() != null &&
                RouteResultUtils.hasTraffics(RouteResultUtils.getSearchCars())) {
            routeController.updateRouteParam(routeController.getSearchParam());
        }

        // The cast holds because context is the activity taken in onCreate. The home/company
        // dialog is skipped while that activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            if (commonPlaceManager == null) {
                commonPlaceManager = new CommonPlaceShortcut();
            }
            commonPlaceManager.showHomeCompanyDialog(context);
        }

        // A fresh entry waits 500 ms before refreshing the overview. A return from another page
        // refreshes on the next message.
        if (!isNavigateBack()) {
            rootView.postDelayed(overviewRunnable, 500);
        } else {
            rootView.post(overviewRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both page-owned runnables are removed so neither touches the views after they are torn
        // down.
        if (carRouteTipLayout != null) {
            carRouteTipLayout.removeCallbacks(hideTipRunnable);
        }
        if (rootView != null) {
            rootView.removeCallbacks(overviewRunnable);
        }
    }

    @Override
    public String getPageLogTag() {
        // Forms the prefix of the plan-click log tags built in logPlanClick.
        return "RouteDMapPG";
    }

    @Override
    public void onDetach() {
        // Puts back the listener saved before MapClickListener was installed, so the map layout
        // stops routing taps to this page.
        if (mapLayout != null) {
            mapLayout.setMapViewListener(savedMapViewListener);
        }

        super.onDetach();
    }

    /**
     * While the location bar is attached, back closes it through the LocationPlaceholder handler
     * and is consumed. Otherwise the controller's saved state becomes the backward arguments
     * before the default back handling runs.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret;
        if (myLocationBar != null && myLocationBar.isAttached()) {
            onEventMainThread(new LocationPlaceholder());
            ret = true;
        } else {
            if (routeController != null) {
                if (routeController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteDPG.back");
                }
                Bundle bundle = routeController.saveState();
                setBackwardArguments(bundle);
            }
            ret = super.onBackPressed();
        }
        return ret;
    }

    /**
     * Shows the location bar for the chosen point and hides the card pager in its place. The
     * LocationPlaceholder handler below reverses this.
     */
    public void onEventMainThread(PointItem pointItem) {
        if (myLocationBar != null) {
            myLocationBar.initialize(getActivity(), pointItem);
            myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(LocationPlaceholder event) {
        if (myLocationBar != null) {
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any MotionEvent posted on EventBus closes the preference panel.
     */
    public void onEventMainThread(MotionEvent e) {
        hideCarRouteSwitch();
    }

    /**
     * Logs "<page tag>.option". From GONE it shows the panel with slide-in and redraws the list so
     * the highlight matches the strategy. From VISIBLE it hides the panel. In the INVISIBLE state
     * it does neither.
     */
    private void toggleCarRouteSwitch() {
        ControlLogStatistics.getInstance().
                addLog(new StringBuilder().append(getPageTag()).append(".")
                        .append("option").toString());
        if (View.GONE == carRouteSwitchLayout.getVisibility()) {
            carRouteSwitchLayout.setVisibility(View.VISIBLE);
            if (slideInAnim != null) {
                carRouteSwitchLayout.startAnimation(slideInAnim);//显示该View时播放动画
            }
            if (null != preferencesAdapter) {
                preferencesAdapter.notifyDataSetChanged();
            }
        } else if (carRouteSwitchLayout.getVisibility() == View.VISIBLE) {
            hideCarRouteSwitch();
        }
    }

    public void onEventMainThread(final RouteEvent msg) {
        // Code 0 shows the controller's search error. Codes 1013, 1014, 1024 and 1025 switch the
        // result type, reload the route, or open one of the bus pages. Every other code is
        // ignored.
        switch (msg.code) {
            case 0:
                showSearchError(routeController.getSearchErrorNo());
                break;

            case 1013:
                // The payload must be an Integer. The route is cleared and focus goes back to
                // route 0 before the overview refresh reads the new type.
                int resultType = (Integer) msg.payload;
                routeController.setResultType(resultType);
                routeController.clearRoute();
                routeController.setCarFocus(0);
                refreshRouteOverview(true);
                if (normalBarPager != null) {
                    // The adapter is rebuilt after the refresh so the strip matches the new result
                    // type. It is skipped if the pager has not been bound yet.
                    initPagerAdapter();
                }
                break;

            case 1014:
                reloadRouteIfNeeded();
                break;

            case 1024:
                navigateToBus();
                break;

            case 1025:
                navigateToCityCrossBus();
                break;

            default:
                break;
        }

    }

    /**
     * Type 18 gets a drive adapter whose page count is the size of RouteSearchModel's carList when
     * car results exist, and the adapter's default count otherwise. Every other type gets a
     * one-page foot adapter. Both set the pager height to 120 dp converted to pixels.
     */
    private void initPagerAdapter() {
        if (routeController.getResultType() == 18) {
            RouteViewPageDriveAdapter pageDriveAdapter = new RouteViewPageDriveAdapter(context,
                    routeController);
            if (RouteResultUtils.getSearchCars() != null &&
                    RouteSearchModel.getInstance().carList != null) {
                pageDriveAdapter.setCount(RouteSearchModel.getInstance().carList.size());
            }
            normalBarPager.getLayoutParams().height = DisplayUtils.dipToPx(120, context);
            normalBarPager.setAdapter(pageDriveAdapter);
        } else {
            footPageAdapter = new RouteViewPageFootAdapter(context, routeController);
            footPageAdapter.setItemCount(1);
            normalBarPager.getLayoutParams().height = DisplayUtils.dipToPx(120, context);
            normalBarPager.setAdapter(footPageAdapter);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int index) {
        // The flag is checked when the callback fires, not when the runnable runs. Each selection
        // posts its own runnable, so fast swipes queue several 300 ms focus updates that run in
        // order.
        if (!suppressPageSelect && rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (routeController != null) {
                        routeController.setCarFocus(index);
                        routeController.focusRouteItem(index, 0, true);
                        routeController.focusPosition(index, true, false);
                    }
                }
            }, 300);
        }
    }

    /**
     * Indexes 0, 1 and 2 log "RouteDMapPG.FirstPlan", "SecondPlan" and "ThirdPlan". Any other
     * index logs nothing.
     */
    private void logPlanClick(int index) {
        switch (index) {
            case 0:
                ControlLogStatistics.getInstance().addLog(
                        new StringBuilder().append(getPageLogTag()).append(".").append("FirstPlan").toString());
                break;
            case 1:
                ControlLogStatistics.getInstance().addLog(
                        new StringBuilder().append(getPageLogTag()).append(".").append("SecondPlan").toString());
                break;
            case 2:
                ControlLogStatistics.getInstance().addLog(
                        new StringBuilder().append(getPageLogTag()).append(".").append("ThirdPlan").toString());
                break;
            default:
                break;
        }
    }

    /**
     * Reached only through showRoadConditionDialogIfNeeded, after its result-type, preference and
     * car-result checks have passed.
     */
    private void showRoadConditionDialog() {
        if (roadConditionDialog == null) {
            roadConditionDialog = new RoadConditionDialog(getActivity());
        }
        // The dialog is shown only when it has not been acknowledged and showDialog reports
        // success. It then gets the current configuration so its layout matches the orientation.
        if (roadConditionDialog != null && !roadConditionDialog.isAcknowledged() && roadConditionDialog.showDialog()) {
            roadConditionDialog.onConfigurationChanged(
                    MapSdk.getContext().getResources().getConfiguration());
        }
    }

    /**
     * Installed on the map layout in initViews and rebuildMapLayout. Both of its callbacks move
     * the controller's focus first and then scroll the card strip to match after 300 ms.
     */
    private class MapClickListener extends StreetRoadMapView {
        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {
            // The flag is cleared only inside the delayed runnable below, after setCurrentItem has
            // run. The onPageSelected that setCurrentItem triggers therefore still sees it set and
            // does not focus the same route a second time. It is set only where that runnable is
            // posted.
            if (routeObjArray != null && routeObjArray.size() > 0) {
                final MapObj mapObj = routeObjArray.get(0);

                if (mapObj == null) {
                    return;
                }

                // Only objects whose routeType is "mcar" are handled. routeId counts from 1, so
                // routeId 2 becomes index 1. Tapping the route that is already focused changes
                // nothing.
                if ("mcar".equals(mapObj.routeType)) { // 点击的是线路
                    if (routeController.getCarFocus() != (mapObj.routeId - 1)) {
                        routeController.setCarFocus(mapObj.routeId - 1);
                        routeController.focusRouteItem(mapObj.routeId - 1, 0, true);
                        routeController.focusPosition(mapObj.routeId - 1, true, false);

                        if (normalBarPager != null) {
                            suppressPageSelect = true;
                            normalBarPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    normalBarPager.setCurrentItem(mapObj.routeId - 1, true);
                                    suppressPageSelect = false;
                                }
                            }, 300);
                        }

                    }
                }
            }
        }

        /**
         * Labels carry nIndex, which is already zero-based, and are refocused even when that route
         * is already focused. Each tap is logged first, for example nIndex 0 logs FirstPlan.
         */
        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
            if (routeObjArray != null && routeObjArray.size() > 0) {
                final MapObj mapObj = routeObjArray.get(0);
                if (mapObj != null) {
                    final int index = mapObj.nIndex;
                    logPlanClick(index);
                    routeController.setCarFocus(index);
                    routeController.focusRouteItem(index, 0, true);
                    routeController.focusPosition(index, true, false);

                    if (normalBarPager != null) {
                        suppressPageSelect = true;
                        normalBarPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                normalBarPager.setCurrentItem(index, true);
                                suppressPageSelect = false;
                            }
                        }, 300);
                    }
                }
            }
        }
    }

    /**
     * A null fromPage counts as not coming from the taxi page.
     */
    private boolean isTaxiRoute() {
        return routeController.getFromPage() != null && routeController.getFromPage().equals("taxi");
    }

    /**
     * Opens the bus result page for the current route.
     */
    private void navigateToBus() {
        // A null bundle means the bus page cannot be built, so error code 11 is shown instead of
        // navigating.
        Bundle args = routeController.createBusBundle(context);
        if (args != null) {

            if (!isTaxiRoute()) {
                // not from taxi page, reset the task to its root
                resetTaskToRoot();
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultBusPage.class.getName(), args);
        } else {
            showSearchError(11);
        }
    }

    /**
     * Opens the city-cross bus result page for the current route.
     */
    private void navigateToCityCrossBus() {
        // Follows the same flow as navigateToBus but uses the rail bundle and the city-cross bus
        // page.
        Bundle args = routeController.createRailBundle(context);
        if (args != null) {
            if (!isTaxiRoute()) {
                // not from taxi page, reset the task to its root
                resetTaskToRoot();
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultCityCrossBusPage.class.getName(), args);
        } else {
            showSearchError(11);
        }
    }
}
