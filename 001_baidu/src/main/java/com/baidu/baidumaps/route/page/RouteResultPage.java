/*
 * Shows the result of a route search as a scrolling list with a summary header, covering a walking
 * result (type 9) and a driving result (type 18), and offers navigation, simulated navigation,
 * reverse route, taxi, share, favorite and a per-segment map page. onViewCreated creates a
 * RouteResultController, registers this page with it and restores its state from the page
 * arguments, then initViews builds the views and refreshAll fills them. update() handles
 * Observable notifications from the controller and sends each result type to a refresh, a share
 * hand-off or an error toast. Navigation first checks external storage and the static init flags
 * on the navigation managers. If the engine still needs to start, it is started asynchronously and
 * the navigator is launched from the success callback on the UI thread.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.OnSeparatedListItemClickListener;
import com.baidu.baidumaps.common.SeparatedListAdapter;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.adapter.RouteSpecialAdapter;
import com.baidu.baidumaps.route.adapter.TakeTaxiBtnAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RouteResultController;
import com.baidu.baidumaps.route.detail.WalkNaviHelper;
import com.baidu.baidumaps.route.util.RouteBoundsUtils;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baiduwalknavi.WalkNaviLauncher;
import com.baidu.baiduwalknavi.WalkNaviMapManager;
import com.baidu.baiduwalknavi.model.WalkNaviModel;
import com.baidu.baiduwalknavi.ui.BWNDeclareDialog;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.walknavi.util.common.EnvironmentUtilities;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Most view fields are set by initViews and then read by the update methods, so refreshAll must
 * not run before initViews has run for the current result type.
 */
@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class RouteResultPage extends BasePage implements OnClickListener {
    /**
     * Set to the hosting activity in onViewCreated and cast to Activity wherever a toast, dialog
     * or navigator launch needs one.
     */
    private Context context = null;
    /**
     * Holds the search parameters, result type, favorite key and saved step index; nearly every
     * branch on this page tests its result type, with 9 taking the walking paths and 18 the
     * driving paths.
     */
    private RouteResultController routeModel = null;
    private View rootView = null;
    private TextView titleView = null;
    private LinearLayout overviewLayout = null;

    private View navigationButton = null;
    private ListView listView = null;
    private TextView collectText = null;
    private TextView mapButton;
    private TextView detailButton;

    private ImageView collectIcon = null;
    private RouteSpecialAdapter adapter;
    /**
     * Step rows reused across refreshes: cleared, refilled by the controller for the current type,
     * and also handed by reference to the segment page.
     */
    private ArrayList<HashMap<String, Object>> routeItems = null;
    private RelativeLayout titleLayout ;
    private ImageView backButton;

    private TextView allDetailView;
    private TextView timeView;
    private TextView distanceView;
    private TextView taxiView;
    private TextView trafficConditionView;
    private TextView mainRoadsView;
    /**
     * Rebuilt by initHeaderView with a layout picked by result type; the overview and bottom-panel
     * views are looked up inside it, so those lookups must follow it.
     */
    private View headerView;
    /**
     * Spacer row that addFooterSpace swaps out on every list update so spacers do not pile up.
     */
    private View footerView;
    private LinearLayout clickablePanel;
    private LinearLayout controllerPanel;
    /**
     * Shown when the current location is far from the walk start; the countdown rewrites its
     * message and dismissDialog clears the reference.
     */
    private BMAlertDialog replanDialog;
    /**
     * One instance kept for the page's lifetime so its visibility flag survives each rebuild of
     * the separated list adapter.
     */
    private FakeNavAdapter fakeNavAdapter = new FakeNavAdapter();
    /**
     * One-row list section holding the reverse-route and simulated-navigation buttons; the row and
     * its listeners are set up only when no recycled view is passed in, while the visibility flags
     * are applied on every getView.
     */
    class FakeNavAdapter extends BaseAdapter {

        private View fakeNavView;
        private View backwayView;
        /**
         * fakeNavVisible is overwritten by updateFakeNav on each refresh; backwayVisible has no
         * setter here, so the reverse-route button stays visible.
         */
        private boolean fakeNavVisible = true;
        private boolean backwayVisible = true;

        @Override
        public int getCount() {
            // Always a single row, whatever the result type; whether its buttons show is decided
            // inside getView.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setVisible(boolean isVisible) {
            this.fakeNavVisible = isVisible;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The fields are reassigned only on inflation, so they point at the views of the most
            // recently inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_fake_nav, parent, false);
                backwayView = convertView.findViewById(R.id.fl_route_backway);
                backwayView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (routeModel.getResultType() == 9) {
                            ControlLogStatistics.getInstance().addLog("FootRouteDPG.checkReturn");
                        }
                        // Swaps start and end in the controller's parameters, copies them into the
                        // shared RouteSearchModel and re-requests; the new result comes back
                        // through update().
                        routeModel.getSearchParam().switchStartAndEnd();
                        RouteSearchModel.getInstance().setRouteSearchParam(routeModel.getSearchParam());
                        requestRouteSearch();
                        ControlLogStatistics.getInstance().addLog("RouteDPG.backWay");
                    }
                });
                fakeNavView = convertView.findViewById(R.id.fl_route_fake_nav);
                fakeNavView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("RouteDPG.simuNavBt");
                        final Activity activity = (Activity) context;
                        // Checks run in order: no external storage, engine init failed, then base
                        // engine ready with guidance not already initializing; any other state
                        // only shows the initializing toast.
                        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
                            if (activity != null) {
                                Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (BaiduNaviManager.sIsEngineInitialFailed) {
                                Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
                            } else if (BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsGuidanceEngineInitializing) {
                                if (!BaiduNaviManager.sIsGuidanceEngineInitialized) { // 若引擎未初始化完成，则添加引擎初始化完成后后续部分


                                    // 开始初始化引擎
                                    BaiduNaviManager.getInstance().initGuidanceEngine(activity, new BNaviEngineManager.NaviEngineInitListener() {
                                        // Runs when the guidance engine reports success; the
                                        // launch is posted to the UI thread because it touches
                                        // dialogs and the activity.
                                        public void engineInitSuccess() {
                                            LogUtil.e("SDKHelper", "engineInitSuccess");
                                            // 添加刚才被阻塞的逻辑，此处启动导航
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // 初始化结束需要标识引擎初始化完成，隐藏加载进度框
                                                    BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                                                    BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                                    MProgressDialog.dismiss();
                                                    // Same launch as the drive navigation button except
                                                    // that this one passes false where that one passes
                                                    // true.
                                                    BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                                                            NavMapAdapter.getInstance().getStartRouteNode(), NavMapAdapter.getInstance().getEndRouteNode(), null,
                                                        NavMapAdapter.getInstance().getRoutePlanPolicy(), false,
                                                            1);
                                                }
                                            });
                                        }

                                        // Progress dialog shown on the UI thread; it is dismissed
                                        // by the success or failure callback.
                                        public void engineInitStart() {
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    MProgressDialog.show((FragmentActivity) activity, "", activity
                                                            .getString(R.string.nav_engine_is_initializing));
                                                }
                                            });
                                            // While this flag is true, further taps fall through
                                            // to the initializing toast instead of starting a
                                            // second init.
                                            BaiduNaviManager.sIsGuidanceEngineInitializing = true;
                                        }

                                        // On failure only the dialog and the initializing flag are
                                        // reset; sIsGuidanceEngineInitialized stays false, so the
                                        // next tap tries init again.
                                        public void engineInitFail() {
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    MProgressDialog.dismiss();
                                                }
                                            });
                                            BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                        }
                                    });
                                } else { // 引擎已经初始化完成，直接启动导航
                                    BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                                            NavMapAdapter.getInstance().getStartRouteNode(), NavMapAdapter.getInstance().getEndRouteNode(), null,
                                            NavMapAdapter.getInstance().getRoutePlanPolicy(), false, 1);
                                }
                            } else {
                                Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            // Visibility is reapplied on every bind so a change to the flag takes effect when the
            // row is next drawn.
            fakeNavView.setVisibility(
                    fakeNavVisible ? View.VISIBLE : View.GONE);
            backwayView.setVisibility(
                    backwayVisible ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Rebuilds and refills every view, then closes the progress dialog; onDestroyView removes any
     * pending post of it from rootView.
     */
    private Runnable updateRunnable = new Runnable() {
        public void run() {
            initViews();
            refreshAll();
            MProgressDialog.dismiss();
        }
    };
    
    /**
     * Runs six seconds in one-second ticks; it is started when the replan dialog opens, and
     * cancelled by either dialog button or by onStop, and if left to finish it replans on its own.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        
        @Override
        public void onTick(long millisUntilFinished) {
           
            StringBuilder countString = new StringBuilder();
            // Seconds left use integer division, so 4990 ms remaining shows as 4.
            countString.append("当前位置与设置起点不一致,").append(millisUntilFinished / 1000)
                    .append("秒后").append("从当前位置为您重新规划路线");
            // The dialog may already be gone if it was dismissed while the timer kept running.
            if (replanDialog != null) {
                replanDialog.updateMessage(countString);
                
            }
        }

        @Override
        public void onFinish() {
            // Reached only when the user chose neither button: the dialog is closed and the route
            // is replanned from the current location.
            dismissDialog();
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
            
            Point mylocPt = RouteUtils.getCurrentPoint();
            // The current point's x and y become longitude and latitude in E6 units for the walk
            // navigator.
            GeoPoint mylocPoint = new GeoPoint(0, 0);
            mylocPoint.setLongitudeE6(mylocPt.x);
            mylocPoint.setLatitudeE6(mylocPt.y);

            GeoPoint sNode = new GeoPoint(0, 0);
            sNode.setLongitudeE6(walkPlan.getOption().getStart().getSpt(0));
            sNode.setLatitudeE6(walkPlan.getOption().getStart().getSpt(1));
            GeoPoint eNode = new GeoPoint(0, 0);
            eNode.setLongitudeE6(walkPlan.getOption().getEnd(0).getSpt(0));
            eNode.setLatitudeE6(walkPlan.getOption().getEnd(0).getSpt(1));
            String endUid = RouteBoundsUtils.getEndNodeUid();
            // Any of three tests blocks navigation with a too-close toast: plan start near plan
            // end, current location near plan end, or a short total distance.
            if (RouteUtils.isNearby(WalkPlanUtils.getStartPoint(WalkPlanUtils.queryWalkPlan()),
                    WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
                    || RouteUtils.isNearby(mylocPt,
                            WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
                    || RouteUtils.isShortDistance(routeModel.getTotalDistance())) {
                Toast.makeText((Activity) context, context.getString(R.string.foot_navi_too_close),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Plans from the current GPS position to the plan's end; the mode is fixed at 1
                // here, while the OK button passes its own mode.
                WalkNaviLauncher.getInstance().planRouteWithGps((Activity) context, mylocPoint,
                        walkPlan.getOption().getStartCity().getCode(), eNode, endUid,
                        walkPlan.getOption().getEndCity(0).getCode(),
                        1);
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; lookups and data binding wait for onViewCreated.
        rootView = inflater.inflate(R.layout.route_result_details, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set first, since the progress dialog, toasts and adapters below all use it.
        this.context = getActivity();
        // The dialog wraps the synchronous build below and is closed at the end of this method.
        MProgressDialog.show(getActivity(), null, "正在搜索您所要的信息");
        initRouteModel();
        // Must run before initViews, which picks the header layout and listeners from the restored
        // result type.
        routeModel.restoreState(getArguments());
        initViews();
        refreshAll();
        MProgressDialog.dismiss();
    }

    private void initRouteModel() {
        routeModel = new RouteResultController();
        routeModel.registerView(this);
    }

    /**
     * Order matters: the list must exist before the header is added to it, and the overview and
     * bottom-panel lookups need that header.
     */
    private void initViews() {
        initTitleBar();
        initRouteList();
        initHeaderView();
        initOverviewViews();
        initBottomPanel();
        initCollectButton();
        initShareButton();
        initPlaceholder();
    }

    private void initTitleBar(){
    	titleLayout = (RelativeLayout)rootView.findViewById(R.id.rl_title);
    	// The title bar reuses views with ids from another resource class; the labels and
    	// listeners are set here in code.
    	mapButton = (TextView)titleLayout.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
    	mapButton.setText("地图");
    	mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog("RouteDPG.toMapBt");
				goBackToMap();				
			}
		});

    	detailButton = (TextView)titleLayout.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
    	detailButton.setText("详情");

    	backButton = (ImageView)titleLayout.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
    	backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walking results log an extra event before the shared back event; both then go
				// back through goBackToMap.
				if (routeModel.getResultType() == 9) {
					ControlLogStatistics.getInstance().addLog("FootRouteDPG.back");
				}
				ControlLogStatistics.getInstance().addLog("RouteDPG.back");
				goBackToMap();
			}
		});
    }
    
    private void initPlaceholder() {
    }

    private void initOverviewViews() {
        if (headerView != null) {
            titleView = (TextView) headerView.findViewById(R.id.textview_navresult_title);
            // This page is the listener, so a tap on the title or overview goes through
            // onClick(View) to goBackToMap.
            titleView.setOnClickListener(this);
            overviewLayout = (LinearLayout) headerView.findViewById(R.id.rl_overview);
            overviewLayout.setOnClickListener(this);
            
            // Type-specific views are looked up only for their own type, and only the update code
            // for that type uses them: allDetailView for 9, the traffic and road views for 18.
            int type = routeModel.getResultType();
            //总体汇总
            if (type==9) {
            	allDetailView = (TextView) headerView.findViewById(R.id.rl_ItemAllDetail);
			}
            
            timeView = (TextView) headerView.findViewById(R.id.rl_ItemTime);
            distanceView = (TextView) headerView.findViewById(R.id.rl_ItemDistance);
            taxiView = (TextView) headerView.findViewById(R.id.rl_ItemTaxi);
            if (type==18) {
                trafficConditionView = (TextView) headerView.findViewById(R.id.rl_traffic_condition);
                mainRoadsView = (TextView) headerView.findViewById(R.id.rl_main_roads);
            }
        }
    }

    private void initBottomPanel() {
        if (headerView != null) {
            clickablePanel = (LinearLayout) headerView.findViewById(R.id.rl_clickable_panel);
            clickablePanel.setOnClickListener(this);

            navigationButton = headerView.findViewById(R.id.to_navigation);
            // For walking, the button shows only when walk navigation is enabled; updateNaviButton
            // applies the same rule again on every refresh.
            if (routeModel.getResultType() == 9) {
                if (WalkNaviHelper.getInstance().isWalkNaviEnabled()) {
                    navigationButton.setVisibility(View.VISIBLE);
                } else {
                    navigationButton.setVisibility(View.GONE);
                }
            }
            navigationButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "driveNavBt");
                    // Walking goes through startNavigation with mode 1; every other type uses the
                    // drive navigation engine flow, which mirrors the simulated-navigation button
                    // but checks storage through EnvironmentUtilities.
                    if (routeModel.getResultType() == 9) {
                        StatisticsManager.getInstance().addLog("walklistpg.walknavibt");
                        ControlLogStatistics.getInstance().addLog("FootRouteDPG.footNavi");
                        startNavigation(1);
                    } else {
                        final Activity activity = (Activity) context;
                        if (!EnvironmentUtilities.externalStorageEnable()) {
                            if (activity != null) {
                                Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
                            }
                        } else if (BaiduNaviManager.sIsEngineInitialFailed) {
                            Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
                        } else if (BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsGuidanceEngineInitializing) {
                            // Guidance not yet started: start it and launch from the success
                            // callback; otherwise launch at once.
                            if (!BaiduNaviManager.sIsGuidanceEngineInitialized) {
                                // 开始初始化引擎
                                BaiduNaviManager.getInstance().initGuidanceEngine(activity, new BNaviEngineManager.NaviEngineInitListener() {
                                    public void engineInitSuccess() {
                                        LogUtil.e("SDKHelper", "engineInitSuccess");
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                                                BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                                MProgressDialog.dismiss();
                                                BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                                                        NavMapAdapter.getInstance().getStartRouteNode(), NavMapAdapter.getInstance().getEndRouteNode(), null,
                                                        NavMapAdapter.getInstance().getRoutePlanPolicy(), true, 1);
                                            }
                                        });
                                    }

                                    public void engineInitStart() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MProgressDialog.show((FragmentActivity) activity, "", activity
                                                        .getString(R.string.nav_engine_is_initializing));
                                            }
                                        });
                                        // Marks init as running so taps made before the callback
                                        // get the initializing toast.
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = true;
                                    }

                                    public void engineInitFail() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MProgressDialog.dismiss();
                                            }
                                        });
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                    }
                                });
                            } else {
                                BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                                        NavMapAdapter.getInstance().getStartRouteNode(), NavMapAdapter.getInstance().getEndRouteNode(), null,
                                        NavMapAdapter.getInstance().getRoutePlanPolicy(), true, 1);
                            }
                        } else {
                            Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            View segmentButton = headerView.findViewById(R.id.to_browse);
            segmentButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteDPG.segmentView");
                    // The header's segment button always opens the segment page at step 0; tapping
                    // a list row opens it at that row's step.
                    openSegmentPage(0);
                }
            });

            View taxiButton = headerView.findViewById(R.id.to_taxi);
            // Compared against 100000 below; the same limit gates the taxi row in
            // updateListAdapter and the taxi price in the walk summary.
            int distance = routeModel.getTotalDistance();
            // 打车按钮显示时导航按钮占用较小宽度
            if (ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi")
                    && distance <= 100000 && !isTaxiEnabled()) {
                taxiButton.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
                params.setMargins(0, 0, 0, 0);
                navigationButton.setLayoutParams(params);
            } else {
                taxiButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 7.5f);
                params.setMargins(0, 0, 0, 0);
                navigationButton.setLayoutParams(params);
            }
            taxiButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (routeModel.getResultType() == 9) {
                        ControlLogStatistics.getInstance().addLog("FootRouteDPG.Taxi");
                    }
                    ControlLogStatistics.getInstance().addLog("RouteDPG.Taxi");
                    // The taxi page is told the current result type.
                    RouteUtils.launchTaxiPage(routeModel.getResultType());
                }
            });

            // Made visible unconditionally by updateNaviButton.
            controllerPanel = (LinearLayout) headerView.findViewById(R.id.route_result_detail_controller_panel);
        }
    }
    
    private void initCollectButton() {
        collectText = (TextView) rootView.findViewById(R.id.tv_collect);
        collectIcon = (ImageView) rootView.findViewById(R.id.iv_collect);
        rootView.findViewById(R.id.btn_navresult_favorite).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (routeModel.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteDPG.favoriteButton");
                }
                ControlLogStatistics.getInstance().addLog("RouteDPG.favoriteButton");
                // A non-null key means the route is already saved, so the button toggles: add when
                // null, otherwise delete by key, with the labels reset only when the delete
                // succeeds.
                String favoriteKey = routeModel.getFavoriteKey() ;
                if (favoriteKey == null){
                	addFavorite();
                } else {
                	if(FavoriteRoutes.getRouteInstance().deleteFavRoute(favoriteKey)){
                		MToast.show(context, "删除成功");
		                collectText.setText("收藏");
		                collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
                	}else {
                		MToast.show(context, "删除失败");
                	}
                }
            }
        });
    }

    
    private void initShareButton() {
        rootView.findViewById(R.id.btn_navresult_share).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (routeModel.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("FootRouteDPG.shareBt");
                }
                ControlLogStatistics.getInstance().addLog("RouteDPG.shareBt");
                // When the request starts, the dialog stays up until result type 7 arrives in
                // update(), which leaves it open for onShareUrlResult to close.
                boolean ret = routeModel.requestShareUrl();
                if (ret) {
                    MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
                } else {
                    MToast.show(context, "分享失败");
                }
            }
        });
    }

    private void refreshAll() {
        // Summary first, then button visibility, list adapter, fake-nav flag and favorite labels;
        // each reads the controller's current result type.
        updateSummary();
        updateNaviButton();
        updateListAdapter();
        updateFakeNav();
        updateCollectState();
    }

    private void updateSummary() {
        // Title depends on both the result type and the car strategy, so a strategy change alone
        // changes it.
        String title = RouteUtils.getRouteTitle(routeModel.getResultType(),
                routeModel.getCarStrategy());

        if (titleView != null) {
            titleView.setText(title);
        }

        int type = routeModel.getResultType();
        if (type == 9){
        	WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
        	// Builds one line from the plan totals, with each part added only when positive; for
        	// example a duration of 600, a distance of 1200 and a price of 15 give the formatted
        	// time, "/", the formatted distance, "/" and the taxi price text.
        	if(WalkPlanUtils.getSteps(walkPlan) != null) {
        		List<WalkPlan.Routes.Legs.Steps> stepsList = WalkPlanUtils.getSteps(walkPlan);
        		WalkPlan.Routes.Legs.Steps steps = stepsList.get(0);
        		if(steps != null) {
        			StringBuilder result =new StringBuilder();
        			
        			int durationSum = WalkPlanUtils.getTotalDuration(walkPlan);
        			if(durationSum > 0){
        				result.append(StringFormatUtils.formatTimeString(durationSum));
        			}
        			int distanceSum = WalkPlanUtils.getTotalDistance(walkPlan);
        			if(distanceSum > 0){
        				result.append("/");
        				result.append(StringFormatUtils.formatDistanceString(distanceSum));
        			}
        			
        			int price = WalkPlanUtils.getTaxiPrice(walkPlan);
        			// The taxi price is shown only up to the same distance limit of 100000 used
        			// for the taxi button.
        			if(price>0 && distanceSum <= 100000){
        				result.append("/");
        				result.append("打车"+price+"元");
        			}
        			allDetailView.setText(result);
        			allDetailView.setVisibility(View.VISIBLE);
        		}
        	}
        }
        
        
        // Walking uses the combined allDetailView above, so the separate time and distance views
        // are shown only for other types that have non-empty text.
        if(!TextUtils.isEmpty(routeModel.getTimeText()) && type != 9){
	        timeView.setVisibility(View.VISIBLE);
            timeView.setText(routeModel.getTimeText());
        }else {
        	timeView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(routeModel.getDistanceText()) && type != 9){
	        distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(routeModel.getDistanceText());
        }else {
        	distanceView.setVisibility(View.GONE);
        }

        // The separate price view shows only for driving when the controller has price text.
        if (routeModel.hasPriceText() && type == 18) {
        	taxiView.setVisibility(View.VISIBLE);
            taxiView.setText(routeModel.getPriceText());
        }else {
        	taxiView.setVisibility(View.GONE);
        }
        
        if (routeModel.getResultType() == 18) {
            updateTaxiInfo();
        }
    }

    private void updateTaxiInfo() {
        Cars cars = RouteResultUtils.getSearchCars();
        if (cars != null) {
            // Condition 0 hides the view, 1 to 30 shows the text parsed as HTML, and any other
            // value leaves the view's visibility as it was.
            int condition = RouteResultUtils.getTrafficCondition(cars, RouteSearchModel.getInstance().getCarFocus());
            if(condition == 0){//路况不存在
            	trafficConditionView.setVisibility(View.GONE);
            }else if(condition > 0 && condition <= 30){
            	trafficConditionView.setVisibility(View.VISIBLE);
            	trafficConditionView.setText(Html.fromHtml(RouteResultUtils.getTrafficConditionText(condition)));
            }
            String roads = RouteResultUtils.getMainRoads(cars, RouteSearchModel.getInstance().getCarFocus());
            
            if (StringUtils.isEmpty(roads)) {
                mainRoadsView.setVisibility(View.GONE);
            } else{
                mainRoadsView.setVisibility(View.VISIBLE);
                // Label and roads are wrapped in different font colours and the combined markup is
                // parsed by Html.fromHtml.
                mainRoadsView.setText(Html.fromHtml(RouteUtils.wrapColorFont("#999999", "途经 : ")
                        + RouteUtils.wrapColorFont("#333333", roads)));
            } 
        }
    }

    private void updateFakeNav() {
        // The simulated-navigation row shows only for driving results, and only when
        // isNsdkTextEnabled is true.
        if (routeModel.getResultType() == 18) {
            if (DialogStyleDefaults.isNsdkTextEnabled(context)) {
                fakeNavAdapter.setVisible(true);
            } else {
                fakeNavAdapter.setVisible(false);
            }
        } else {
            fakeNavAdapter.setVisible(false);
        }
    }

    private void updateNaviButton() {
        // update navi buttons's visibility
        if (DialogStyleDefaults.isNsdkTextEnabled(context)) {
            navigationButton.setVisibility(View.VISIBLE);
        } else {
            navigationButton.setVisibility(View.GONE);
        }
        if (routeModel.getResultType() == 9) {
            if (WalkNaviHelper.getInstance().isWalkNaviEnabled()) {
                navigationButton.setVisibility(View.VISIBLE);
            } else {
                navigationButton.setVisibility(View.GONE);
            }
        }

        controllerPanel.setVisibility(View.VISIBLE);
    }

    private void updateListAdapter() {
    	// The footer is re-added before the data is reloaded so each rebuilt list ends with
    	// exactly one spacer.
    	addFooterSpace();
        if (routeItems == null) {
            routeItems = new ArrayList<HashMap<String, Object>>();
        } else {
            routeItems.clear();
        }

        // The old adapter is unregistered before it is replaced; onDestroyView does the same for
        // the last one.
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        switch (routeModel.getResultType()) {
        case 9:
        	// Walking marks the walk-navi model active before the rows are built.
        	WalkNaviModel.getInstance().setActive(true);
            // 获取数据
            routeModel.updateWalkListItems(routeItems);
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
            // Only the walking adapter receives the walk plan; driving and other types pass null.
            adapter = new RouteSpecialAdapter(context, walkPlan, routeItems, R.layout.navresult_list_items,
                    new String[] { "ItemImage", "ItemTitle" }, new int[] { R.id.ItemImage, R.id.ItemTitle });
            break;

        case 18:
            // 获取数据
            routeModel.updateCarListItems(routeItems);
            adapter = new RouteSpecialAdapter(context,null, routeItems, R.layout.navresult_list_items,
                    new String[] { "ItemImage", "ItemTitle" }, new int[] { R.id.ItemImage, R.id.ItemTitle });
            break;

        default:
            adapter = new RouteSpecialAdapter(context,null, routeItems, R.layout.navresult_list_items,
                    new String[] { "ItemImage", "ItemTitle" }, new int[] { R.id.ItemImage, R.id.ItemTitle });
            break;
        }

        // Street view entries stay visible only for walking results.
        if (routeModel.getResultType() == 9) {
            adapter.setStreetscapeHidden(false);
        } else {
            adapter.setStreetscapeHidden(true);
        }
        // Sections are added in order: route steps, fake navigation, then an optional taxi row;
        // the item click handler reacts only to the "route" section.
        SeparatedListAdapter mListAdapter = new SeparatedListAdapter();
        mListAdapter.addSection("route", adapter);
        mListAdapter.addSection("fake_navigation", fakeNavAdapter);
        //获取有关打车的相关数据
        String totalPrice = "";
        
		// Driving takes the taxi price for the focused car route; any other type uses the walk
		// plan's taxi price turned into a string, so a price of 0 becomes "0".
		if (routeModel.getResultType() == 18) {
			String taxiTotalPrice = RouteResultUtils.getTaxiPrice(RouteSearchModel
            		.getInstance().getCarFocus());
            if (!TextUtils.isEmpty(taxiTotalPrice)) {
            	totalPrice = taxiTotalPrice;
            }
        } else {
        	WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
            if(walkPlan != null){
            	totalPrice = String.valueOf(WalkPlanUtils.getTaxiPrice(walkPlan));
            	
            }
        }
        
        if (!TextUtils.isEmpty(totalPrice)) {
        	 // isDigitsOnly rejects text such as "12.5" or "-3" before Integer.parseInt; "0"
        	 // passes, so a zero price still adds the row when the switch and distance allow.
        	 if(TextUtils.isDigitsOnly(totalPrice)){
 	        	int distance = routeModel.getTotalDistance();
 	            if (ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi")
 	            		&& distance <= 100000) {// 打车组件cloud开关
 		
 		            // The last flag is true unless the page was opened from the taxi flow.
 		            TakeTaxiBtnAdapter takeTaxiBtnAdapter = new TakeTaxiBtnAdapter(Integer.parseInt(totalPrice), routeModel.getResultType(),
 		            		!isTaxiEnabled(), getActivity());
 		            mListAdapter.addSection("take_taxi", takeTaxiBtnAdapter);
           
		        }
	        }
        }
        
        listView.setAdapter(mListAdapter);
        int ssi = routeModel.getStepIndex();
        // A saved step index is applied once and then reset to -1, so later refreshes start at the
        // top. An index outside the list falls back to 0. The step's row follows the list's
        // header views and the adapter's head row.
        if(ssi >= 0 && ssi < routeItems.size()){
        	 // For example, step 2 with one header view selects row 2 + 1 + 1 = 4.
        	 listView.setSelection(ssi + listView.getHeaderViewsCount() + 1);
        	 routeModel.setStepIndex(-1);
        }else {
        	 listView.setSelection(0);
        }
       
    }
    
    private boolean isTaxiEnabled() {
        // True only when the controller's from-page is exactly "taxi"; onBackPressed clears it.
        return routeModel.getFromPage() != null && "taxi".equals(routeModel.getFromPage());
    } 
    
    /**
     * Labels follow only whether the controller has a favorite key, so they stay in step with the
     * toggle in the collect button.
     */
    private void updateCollectState() {
        String favoriteKey = routeModel.getFavoriteKey() ;
        if (favoriteKey == null){
            collectText.setText("收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
        }else {
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
        }
    }

    private void addFavorite() {
        // Return codes as the toasts show them: 1 added, 0 failed, -1 duplicate or empty name, -2
        // local favorites full; any other value shows nothing.
        int ret = routeModel.addToFavorites();

        if (ret == 1) {
            MToast.show(context, "已添加到收藏夹");
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
        } else if (ret == 0) {
            MToast.show(context, "添加失败");
        } else if (ret == -1) {
            MToast.show(context, "同名或名称为空");
        } else if (ret == -2) {
            MToast.show(context, "本地收藏夹已满");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter's event-bus registration and any pending updateRunnable post, since
        // both would otherwise act on views being torn down.
        if(adapter!=null)
            adapter.unregisterEventBus();
        if (rootView != null) {
            rootView.removeCallbacks(updateRunnable);
        }
    }

    @Override
    public void onPause() {
    	// Unregistering here pairs with register() in onResume; route favorites are asked to sync
    	// on every pause.
    	if (routeModel != null) {
    		routeModel.unregister();
    	}
    	FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.ROUTE);
    	super.onPause();
    }
    
    @Override
    public void onStop() {
        // Stopping cancels the countdown and closes the replan dialog so no automatic replan
        // starts while the page is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (replanDialog != null) {
                dismissDialog();
            }

        }
    	super.onStop();
    }

    @Override
    public void onResume() {
    	if (routeModel != null) {
    		routeModel.register();
    	}
    	super.onResume();
    }
    
    @Override
    public String getPageLogTag() {
        return "RouteDPG";
    }

    private void requestRouteSearch() {
        // When the request starts, the progress dialog stays up until handleResultType closes it.
        boolean ret = routeModel.requestRoute();
        if (ret) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        } else {
            MToast.show(context, "搜索失败");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Integer resultType = (Integer) data;
        // Notifications from any other Observable are ignored.
        if (observable instanceof RouteResultController) {
            handleResultType(resultType);
        }
    }

    private void handleResultType(int resultType) {
        // Type 7 keeps the progress dialog open. onShareUrlResult dismisses it after the share
        // has been handed off.
        if (resultType != 7) {
            MProgressDialog.dismiss();
        }
        // Every result, including -1 and errors, resets the shared car-route focus to the first
        // route.
        RouteSearchModel.getInstance().setCarFocus(0);

        // For -1, only the dialog and the focus reset above apply.
        if (resultType != -1) {
            switch (resultType) {
            case 7:
                onShareUrlResult();
                break;
            case 9:
                onFootResult();
                break;
            case 18:
                onDriveResult();
                break;
            default:
                // An unknown type resets the car strategy to 0 before showing the controller's
                // error text.
                int defaultCarStrategy = 0;
                if (defaultCarStrategy != routeModel.getSearchParam().mCarStrategy) {
                    routeModel.getSearchParam().mCarStrategy = defaultCarStrategy;
                }
                showError(routeModel.getSearchErrorInfo());
                break;
            }
        }
    }

    private void onDriveResult() {
        refreshAll();
    }

    private void onFootResult() {
        refreshAll();
    }

    private void onShareUrlResult() {
        // Shares first and then closes the dialog that handleResultType left open for type 7.
        routeModel.share(getActivity());
        MProgressDialog.dismiss();
    }

    private void showError(final String errorInfo) {
        MToast.show(context, errorInfo);
    }

    @Override
    public boolean onBackPressed() {
        if (routeModel != null) {
            if (routeModel.getResultType() == 9) {
                ControlLogStatistics.getInstance().addLog("FootRouteDPG.back");
            }
            // Going back passes the controller state plus the focused route index as backward
            // arguments, then clears the from-page so the taxi flag does not carry over.
            Bundle backArgs = routeModel.saveState();
            backArgs.putInt("routeIndex", RouteSearchModel.getInstance().getCarFocus());
            setBackwardArguments(backArgs);
            routeModel.setFromPage(null);
        }
        return super.onBackPressed();
    }
    private void goBackToMap(){
        // Same bundle as onBackPressed, but handed to the task's goBack directly.
        Bundle bundle = routeModel.saveState();
        bundle.putInt("routeIndex", RouteSearchModel.getInstance().getCarFocus());
        getTask().goBack(bundle);
    }

    @Override
    public void onClick(View v) {
        // Shared by the title, overview and clickable panel, each of which returns to the map.
        goBackToMap();
    }

    private void addFooterSpace() {
        // The previous footer is removed only when one exists and the list still holds footers.
        if(footerView != null&&listView.getFooterViewsCount()>0)
            listView.removeFooterView(footerView);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.route_navresult_list_footer_space, listView, false);
        listView.addFooterView(footerView);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onShareResult(requestCode, resultCode, data);
    }

    public void onShareResult(int requestCode, int resultCode, Intent data) {
        // Reuses the controller's ShareTools when it has one, otherwise makes one from the
        // application context, and passes the activity result to its authorization callback.
        ShareTools shareTool = routeModel.getShareTools();
        if (shareTool == null) {
            shareTool = new ShareTools(context.getApplicationContext(), 1);
        }
        shareTool.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }

    private void dismissDialog() {
        // Safe to call repeatedly; clearing the field also makes later countdown ticks skip the
        // message update.
        if (replanDialog != null) {
        	replanDialog.dismiss();
            replanDialog = null;
        }
    }
    
    private void startNavigation(final int naviMode) {
        // On first use a declaration dialog is shown and navigation continues only on confirm,
        // which also clears the first-use flag.
        if (WalkNaviMapManager.isFirstUse(context)) {// 首次使用步导时弹出声明对话框
            BWNDeclareDialog walkDeclareDialog = new BWNDeclareDialog(context);
            walkDeclareDialog.setOnConfirmListener(new BWNDeclareDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    WalkNaviMapManager.setFirstUse(context, false);
                    launchWalkNavi(naviMode);
                }
            });
            walkDeclareDialog.show();
        } else {
            launchWalkNavi(naviMode);
        }
    }

    private void launchWalkNavi(final int naviMode) {
        // Works on static WalkNaviLauncher flags: failed shows a toast; guidance initializing
        // shows a toast; base engine not initializing starts it and then guidance; guidance not
        // started starts only guidance; otherwise launches at once.
        final Activity activity = (Activity) context;
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) { // 检查sdcard
            if (activity != null) {
                Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (WalkNaviLauncher.isEngineInitFailed) {
                Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
            } else if (WalkNaviLauncher.isGuidanceInitializing) { // 引擎正在初始化
                Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
            } else if (!WalkNaviLauncher.isEngineInitializing) {// 引擎未启动初始化
                MProgressDialog.show((FragmentActivity) activity, "",
                        activity.getString(R.string.nav_engine_is_initializing));
                // Start time kept so the success callback can log how long base engine init took.
                final long st = System.currentTimeMillis();
                // The engine is started against the handle of the map currently shown.
                int mapHandle = MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetId();// 当前地图handle
                WalkNaviMapManager.getInstance().initNaviEngine((Activity) context, mapHandle,
                        new com.baidu.walknavi.BNaviEngineManager.NaviEngineInitListener() {

                            @Override
                            public void engineInitStart() {

                            }

                            @Override
                            public void engineInitSuccess() {
                                Log.e("WalkNaviInit", "init base engine " + (System.currentTimeMillis() - st));
                                // Guidance is started only when it has not started yet.
                                if (!WalkNaviLauncher.isGuidanceStarted) {
                                    WalkNaviLauncher.getInstance().initGuidance(activity, new com.baidu.walknavi.BNaviEngineManager.NaviEngineInitListener() {

                                        @Override
                                        public void engineInitSuccess() {
                                            // Flags are set before posting to the UI thread, so a
                                            // tap in between already sees guidance started.
                                            WalkNaviLauncher.isGuidanceStarted = true;
                                            WalkNaviLauncher.isGuidanceInitializing = false;
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    MProgressDialog.dismiss();
                                                    launchNaviByMode(naviMode);
                                                }
                                            });
                                        }

                                        @Override
                                        public void engineInitStart() {
                                            WalkNaviLauncher.isGuidanceInitializing = true;
                                        }

                                        @Override
                                        public void engineInitFail() {
                                            WalkNaviLauncher.isGuidanceInitializing = false;
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    MProgressDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                            @Override
                            public void engineInitFail() {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        MProgressDialog.dismiss();
                                        // Base engine failure closes the dialog and tells the user
                                        // navigation cannot be used.
                                        Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
            } else if (!WalkNaviLauncher.isGuidanceStarted) {
                // Base engine already initializing or done: only the guidance part still has to
                // start.
                WalkNaviLauncher.getInstance().initGuidance(activity, new com.baidu.walknavi.BNaviEngineManager.NaviEngineInitListener() {

                    @Override
                    public void engineInitSuccess() {
                        WalkNaviLauncher.isGuidanceStarted = true;
                        WalkNaviLauncher.isGuidanceInitializing = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                MProgressDialog.dismiss();
                                launchNaviByMode(naviMode);
                            }
                        });
                    }

                    @Override
                    public void engineInitStart() {
                        WalkNaviLauncher.isGuidanceInitializing = true;
                    }

                    @Override
                    public void engineInitFail() {
                        WalkNaviLauncher.isGuidanceInitializing = false;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                MProgressDialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                // Everything is ready: the dialog is closed and the walk launches immediately.
                MProgressDialog.dismiss();
                launchNaviByMode(naviMode);
            }
        }
    }

    private void launchNaviByMode(int mode) {
        WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
        Point mylocPt = RouteUtils.getCurrentPoint();
        // An invalid start or end returns silently with no message.
        if (RouteBoundsUtils.isWalkStartInvalid(walkPlan)) {
            return;
        }
        // sPoint is used for the far-apart test and sNode for mode 3; both come from the plan's
        // start coordinates.
        Point sPoint = new Point(walkPlan.getOption().getStart().getSpt(0), walkPlan.getOption().getStart().getSpt(1));
        GeoPoint mylocPoint = new GeoPoint(0, 0);
        mylocPoint.setLongitudeE6(mylocPt.x);
        mylocPoint.setLatitudeE6(mylocPt.y);

        GeoPoint sNode = new GeoPoint(0, 0);
        sNode.setLongitudeE6(walkPlan.getOption().getStart().getSpt(0));
        sNode.setLatitudeE6(walkPlan.getOption().getStart().getSpt(1));

        if (RouteBoundsUtils.isWalkEndInvalid(walkPlan)) {
            return;
        }
        GeoPoint eNode = new GeoPoint(0, 0);
        eNode.setLongitudeE6(walkPlan.getOption().getEnd(0).getSpt(0));
        eNode.setLatitudeE6(walkPlan.getOption().getEnd(0).getSpt(1));

        String sName = walkPlan.getOption().getEnd(0).getWd();
        String endUid = RouteBoundsUtils.getEndNodeUid();
        // Mode 3 plans from the plan's start, mode 2 starts the walk plan directly, and any other
        // mode, such as 1 from the navigation button, first compares the current location with the
        // start.
        if (mode == 3) {
            WalkNaviLauncher.getInstance().planRoute((Activity) context, sNode,
                    walkPlan.getOption().getStartCity().getCode(), eNode, endUid,
                    walkPlan.getOption().getEndCity(0).getCode());
        } else if (mode == 2) {
            WalkNaviLauncher.getInstance().startWalkPlan((Activity) context, walkPlan, mode);
        } else if(RouteUtils.isFarApart(mylocPt, sPoint)){
            
            // OK cancels the countdown and replans from the current location, using the same
            // too-close tests as the countdown's onFinish.
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ControlLogStatistics.getInstance().addLog("FootRouteNotMylocOK");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (RouteUtils.isNearby(WalkPlanUtils.getStartPoint(WalkPlanUtils
                            .queryWalkPlan()), WalkPlanUtils.getEndPoint(WalkPlanUtils
                            .queryWalkPlan()))
                            || RouteUtils.isNearby(mylocPt, WalkPlanUtils.getEndPoint(WalkPlanUtils
                                    .queryWalkPlan()))
                            || RouteUtils.isShortDistance(routeModel.getTotalDistance())) {
                        Toast.makeText((Activity) context,
                                context.getString(R.string.foot_navi_too_close), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        WalkNaviLauncher.getInstance().planRouteWithGps((Activity) context,
                                mylocPoint, walkPlan.getOption().getStartCity().getCode(), eNode,
                                endUid, walkPlan.getOption().getEndCity(0).getCode(), mode);
                    }
                }
            };
            // Cancel only stops the countdown; the dialog closes and nothing is launched.
            DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ControlLogStatistics.getInstance().addLog("FootRouteNotMylocCancel");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            };

            // Any earlier dialog is closed first so the countdown always updates the one being
            // shown.
            int exitMsg = R.string.foot_navi_need_replan;
            dismissDialog();
            replanDialog = new BMAlertDialog.Builder(context).setTitle("温馨提示:")
                    .setMessage(exitMsg).setPositiveButton(R.string.dlg_ok, okButtonListener)
                    .setNegativeButton(R.string.dlg_cancel, cancelButtonListener).create();

            replanDialog.show();
            // Started after the dialog shows; if neither button is pressed within six seconds,
            // onFinish replans by itself.
            if (countDownTimer != null) {
                countDownTimer.start();
            }
            ControlLogStatistics.getInstance().addLog("FootRouteNotMylocShow");
        } else if(RouteUtils.isNearby(WalkPlanUtils.getStartPoint(WalkPlanUtils
                .queryWalkPlan()), WalkPlanUtils.getEndPoint(WalkPlanUtils.queryWalkPlan()))
                || RouteUtils.isNearby(mylocPt, WalkPlanUtils.getEndPoint(WalkPlanUtils
                        .queryWalkPlan()))
                || RouteUtils.isShortDistance(routeModel
                        .getTotalDistance())) {
            // Near-by or short routes are refused with a toast instead of starting navigation.
            Toast.makeText((Activity) context, context.getString(R.string.foot_navi_too_close),
                    Toast.LENGTH_SHORT).show();
        } else {
            // 正常启动
            WalkNaviLauncher.getInstance().planWalkPlan((Activity) context, walkPlan, mode);
        }
    }
    /**
     * Step data reaches the segment page through the shared RouteSearchModel, while the bundle
     * carries only routePlan, which is set for types 18 and 9 only.
     */
    private void openSegmentPage(int index) {

    	ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
		// The outer list holds the same routeItems object, so a later refresh that clears and
		// refills it also changes what was handed over.
		listItem.add(routeItems);
		Bundle paramBundle = new Bundle();
		if (routeModel.getResultType() == 18) {
			paramBundle.putInt("routePlan", routeModel.getResultType());
		} else if (routeModel.getResultType() == 9) {
			paramBundle.putInt("routePlan", 9);
		}
        ArrayList<HashMap<String, Object>> mGroupListItems = routeModel.getListItems();
        RouteSearchModel.getInstance().setTitleListItems(mGroupListItems);
        RouteSearchModel.getInstance().setSegmentInfoListItems(listItem);
        // The index is the step to show first: 0 from the header button, the tapped row's position
        // from the list.
        RouteSearchModel.getInstance().setSegmentIndex(index);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), "com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage", paramBundle);

    }
	private void initRouteList() {
		listView = (ListView) rootView.findViewById(R.id.listview_navresult_route);
		// Only "route" section taps open the segment page, and the position within the section is
		// used as the step index.
		listView.setOnItemClickListener(new OnSeparatedListItemClickListener() {
			@Override
			public void onSeparatedItemClick(AdapterView<?> aParent, View aView, int aPositionInAll,
					String aSection, int aPositionInSection, long aId) {
				if ("route".equals(aSection)) {
					handleRouteItemClick(aParent, aView, aPositionInAll, aSection,
							aPositionInSection, aId);
				}
			}
			
			private void handleRouteItemClick(AdapterView<?> aParent, View aView, int aPositionInAll,
					String aSection, int aPositionInSection, long aId) {
				ControlLogStatistics.getInstance().addLog("RouteDPG.cell");
				openSegmentPage(aPositionInSection);
			}
		});		
	}
	private void initHeaderView(){
		// The old header is removed before a new one is inflated, so repeated initViews calls
		// leave a single header.
		if (headerView != null && listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerView);
		}
		// 18 为驾车结果，其余使用步行头部
		if (routeModel.getResultType() == 18) {
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_route_result_drive_top_bar, listView, false);
		}else{
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_route_result_foot_top_bar, listView, false);
			
		}
		listView.addHeaderView(headerView);
	}
	}
