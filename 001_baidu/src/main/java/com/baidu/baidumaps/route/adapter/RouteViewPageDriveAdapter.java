/*
 * Supplies the ViewPager pages for driving route results. Each page is a bottom bar that shows
 * duration and distance, taxi price, traffic condition and main roads for the route at its index,
 * with buttons for navigation, route result, taxi and segment browsing. Route data comes from
 * RouteResultUtils.getSearchCars(), and the click handlers use the controller passed to the
 * constructor. The bar and its child views are held in shared fields that inflateBottomBar
 * overwrites, so for a new position instantiateItem must inflate before it calls the update
 * methods that read those fields. Each built bar is cached by position and never removed, since
 * destroyItem does nothing.
 */
package com.baidu.baidumaps.route.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RouteResultDetailController;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.page.RouteResultPage;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteViewPageDriveAdapter extends PagerAdapter {

    /**
     * Page count for the pager, set only through setCount and independent of the number of routes.
     */
    private int count;
    private Context context = null;
    /**
     * Supplies the result type, car focus, list items, search parameter, origin page and map
     * intent that the click handlers use.
     */
    private RouteResultDetailController controller = null;
    /**
     * The bar most recently inflated or taken from the cache. The child view fields below are
     * assigned only during inflation, so after a cache hit they still point into the last bar
     * inflated.
     */
    private View bottomBarView;
    private View browseButton;
    private View taxiButton;
    private View navigationButton;
    private View routeResultButton;
    private TextView trafficConditionView;
    private TextView mainRoadsView;
    private TextView titleView;
    private TextView taxiView;
    private LinearLayout clickablePanel;

    /**
     * Keyed by position and never cleared, so a position's texts and taxi button state are
     * computed only once.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    public RouteViewPageDriveAdapter(Context context, RouteResultDetailController controller) {
        this.context = context;
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position;
        if (viewCache.containsKey(index)) {
            bottomBarView = viewCache.get(index);
        } else {
            // Inflation must come first, because both update calls write into the views it stores
            // in the shared fields.
            inflateBottomBar();
            updateTimeAndPrice(index);
            updateTaxiButton(index);
            viewCache.put(index, bottomBarView);
        }
        // A cached bar may still be attached, because destroyItem never removes it, and adding a
        // view that has a parent throws IllegalStateException.
        ViewGroup itemViewGroup = (ViewGroup) bottomBarView.getParent();
        if (itemViewGroup != null) {
            itemViewGroup.removeView(bottomBarView);
        }
        ((ViewPager) container).addView(bottomBarView, 0);
        return bottomBarView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    private void inflateBottomBar() {
        bottomBarView = (View) LayoutInflater.from(context).inflate(
                R.layout.common_route_result_drive_bottom_bar, null);
        // initNavigationButton must have run before updateTaxiButton, which sets the navigation
        // button's layout params.
        if (bottomBarView != null) {
            initNavigationButton();
            initRouteResultButton();
            initTaxiButton();
            initBrowseButton();
            initTitleAndClickPanel();
            initTrafficViews();
        }
    }

    private void initTrafficViews(){
        trafficConditionView = (TextView) bottomBarView.findViewById(R.id.rl_traffic_condition);
        mainRoadsView = (TextView) bottomBarView.findViewById(R.id.rl_main_roads);
    }

    private void initTitleAndClickPanel(){
        titleView = (TextView) bottomBarView.findViewById(R.id.textview_navresult_title);
        taxiView = (TextView) bottomBarView.findViewById(R.id.rl_ItemTaxi);
        clickablePanel = (LinearLayout) bottomBarView.findViewById(R.id.rl_clickable_panel);
        // Tapping the panel behaves the same as the route result button.
        clickablePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRouteResult();
            }
        });
    }

    private void initBrowseButton() {
        browseButton = bottomBarView.findViewById(R.id.to_browse);
        browseButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.segmentView");

                // The same list object is handed to the controller and then wrapped as the only
                // segment list, so whatever the controller puts into it is what the segment page
                // reads from RouteSearchModel.
                ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
                controller.setCarListItems(mListItem);
                ArrayList<ArrayList<HashMap<String, Object>>> listItem = new
                        ArrayList<ArrayList<HashMap<String, Object>>>();
                listItem.add(mListItem);

                Bundle paramBundle = new Bundle();
                paramBundle.putInt("routePlan", controller.getResultType());
                // Result type 18 takes the title items for the controller's car focus; any other
                // type uses index 0.
                boolean isMcar = controller.getResultType() == 18 ? true : false;
                int carFocusIndex =
                        isMcar ? controller.getCarFocus() : 0;
                ArrayList<HashMap<String, Object>> mGroupListItems = controller
                        .getListItems(controller.getResultType(), carFocusIndex);
                RouteSearchModel.getInstance().setTitleListItems(mGroupListItems);
                RouteSearchModel.getInstance().setSegmentInfoListItems(listItem);
                // Index 0 selects the single list added to listItem above.
                RouteSearchModel.getInstance().setSegmentIndex(0);

                paramBundle.putParcelable("param", controller.getSearchParam());
                // The segment page receives the result type under "routePlan" and the controller's
                // search parameter under "param".
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        RouteResultDetailSegmentMapPage.class.getName(), paramBundle);
            }
        });
    }

    private void initTaxiButton() {
        taxiButton = bottomBarView.findViewById(R.id.to_taxi);
        taxiButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.Taxi");
                RouteUtils.launchTaxiPage(controller.getResultType());
            }
        });
    }

    /**
     * 更新打车按钮的状态，（1）云端开关。（2）根据距离。（3）是否从打车页面过来。
     * @param index
     */
    private void updateTaxiButton(int index){
        // The distance is read for the route at RouteSearchModel's car focus, not for index, so
        // every bar built gives the same result while that focus stays unchanged.
        int distance =
                RouteResultUtils.getRouteDistance(RouteResultUtils.getSearchCars(),
                        RouteSearchModel.getInstance().getCarFocus());
        // All three must hold: the "taxi" cloud switch is on, the distance is in (0, 100000], and
        // the page wasn't opened from the taxi page. For example, 100000 shows the button, while 0
        // or 100001 hides it.
        if (ComponentManager.getComponentManager()
                .queryComponentCloudSwitch("taxi")
                    && distance <= 100000 && distance > 0
                    && !isTaxiRoute()) {
            taxiButton.setVisibility(View.VISIBLE);
            // With the taxi button shown, navigation gets weight 5; when the taxi button is hidden
            // it gets 7.5 to fill the freed space.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 5f);
            params.setMargins(0, 0, 0, 0);
            navigationButton.setLayoutParams(params);
        } else {
            taxiButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 7.5f);
            params.setMargins(0, 0, 0, 0);
            navigationButton.setLayoutParams(params);
        }
    }
    private boolean isTaxiRoute() {
        // True only when the controller reports "taxi" as the page it came from.
        return controller.getFromPage() != null && "taxi".equals(controller.getFromPage());
    }

    private void initRouteResultButton() {
        routeResultButton = bottomBarView.findViewById(R.id.to_route_result);
        routeResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRouteResult();
            }
        });
    }

    private void initNavigationButton() {
        navigationButton = bottomBarView.findViewById(R.id.to_navigation);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.driveNavBt");

                // The cast throws ClassCastException if the adapter was built with a Context that
                // isn't an Activity.
                final Activity activity = (Activity) context;
                // Without external storage the user only sees a toast; the engine checks below are
                // skipped.
                if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // The engine states are checked in this order: failed, then base engine not
                    // ready or guidance still initializing, then guidance not initialized, which
                    // starts initialization; only when all are clear is navigation launched at
                    // once.
                    if (BaiduNaviManager.sIsEngineInitialFailed)
                    {
                        Toast.makeText(activity, R.string.nav_can_not_use,
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (!BaiduNaviManager.sIsBaseEngineInitialized
                            || BaiduNaviManager.sIsGuidanceEngineInitializing)
                    {
                        Toast.makeText(activity, R.string.nav_engine_is_initializing,
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (!BaiduNaviManager.sIsGuidanceEngineInitialized)
                    {
                        // The start callback shows a progress dialog and marks guidance as
                        // initializing, so a repeated tap lands in the initializing branch.
                        // Success sets the flags, dismisses the dialog and launches navigation on
                        // the UI thread. Failure dismisses the dialog and clears the initializing
                        // flag, so the next tap tries initialization again.
                        BaiduNaviManager.getInstance().initGuidanceEngine(activity,new BNaviEngineManager.NaviEngineInitListener() {
                                    @Override
                                    public void engineInitStart() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MProgressDialog.show((FragmentActivity)activity, "", activity.getString(R.string.nav_engine_is_initializing));
                                            }
                                        });
                                        // The initializing flag is set on the callback's own
                                        // thread, outside the posted Runnable, while the dialog is
                                        // shown later on the UI thread.
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = true;
                                    }

                                    @Override
                                    public void engineInitSuccess() {
                                        LogUtil.e("SDKHelper", "engineInitSuccess");

                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                                                BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                                MProgressDialog.dismiss();
                                                // 导航引擎初始化成功，进入导航
                                                BaiduNaviManager.getInstance().launchNavigator(
                                                        (Activity) context,
                                                        NavMapAdapter.getInstance().getStartRouteNode(),
                                                        NavMapAdapter.getInstance().getEndRouteNode(), null,
                                                        NavMapAdapter.getInstance().getRoutePlanPolicy(),
                                                        true, 1);
                                            }
                                        });
                                    }

                                    @Override
                                    public void engineInitFail() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MProgressDialog.dismiss();
                                            }
                                        });
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                    }
                                });
                    }
                    else
                    {
                        // Launched with the start node, end node and route plan policy that
                        // NavMapAdapter holds, the same arguments the success callback uses.
                        BaiduNaviManager.getInstance().launchNavigator(
                                (Activity) context, NavMapAdapter.getInstance().getStartRouteNode(),
                                NavMapAdapter.getInstance().getEndRouteNode(), null,
                                NavMapAdapter.getInstance().getRoutePlanPolicy(), true,
                                1);
                    }
                }
            }
        });
    }

    /**
     * Both views start hidden. The title shows "duration / distance" for the route at index.
     * The taxi price and the traffic info use index as well.
     */
    private void updateTimeAndPrice(int index) {
        if (bottomBarView != null) {
            taxiView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            if (RouteResultUtils.getSearchCars() != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(
                        StringFormatUtils.formatTimeString(
                                RouteResultUtils.getRouteDuration(
                                        RouteResultUtils.getSearchCars(),
                                        index)
                        ) + " / " +
                        StringFormatUtils.formatDistanceString(
                                RouteResultUtils.getRouteDistance(
                                        RouteResultUtils.getSearchCars(),
                                        index))
                );
                // A null or empty price hides the taxi text; otherwise it reads "打车" plus the
                // price plus "元".
                String taxiTotalPrice = RouteResultUtils.getTaxiPrice(index);
                if( !TextUtils.isEmpty(taxiTotalPrice) ) {
                    taxiView.setVisibility(View.VISIBLE);
                    taxiView.setText("打车" + taxiTotalPrice + "元");
                }else{
                    taxiView.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            // Called even when there are no search results; updateTrafficInfo then returns without
            // touching its views.
            updateTrafficInfo(index);
        }
    }

    private void updateTrafficInfo(int index){
        Cars cars = RouteResultUtils.getSearchCars();
        if(cars !=null ){
            // Condition 0 hides the traffic view and 1 to 30 show its HTML text. Any other value,
            // such as -1 or 31, leaves the visibility as the layout defines it.
            int condition = RouteResultUtils.getTrafficCondition(cars, index);
            if(condition == 0){
                trafficConditionView.setVisibility(View.GONE);
            }else if(condition > 0 && condition <= 30 ){
                trafficConditionView.setVisibility(View.VISIBLE);
                trafficConditionView.setText(Html.fromHtml(RouteResultUtils.getTrafficConditionText(condition)));
            }

            String roads = RouteResultUtils.getMainRoads(cars, index);
            if(TextUtils.isEmpty(roads)){
                mainRoadsView.setVisibility(View.GONE);
            }else {
                mainRoadsView.setVisibility(View.VISIBLE);
                // The label and the road names are wrapped in different font colours and rendered
                // as HTML.
                mainRoadsView.setText(Html.fromHtml(RouteUtils.wrapColorFont("#999999", "途经 : ")
                        + RouteUtils.wrapColorFont("#333333", roads)));
            }
        }
    }

    private void showSearchError(int errNO) {
        // Error 3 is ignored; any other number shows the resolver's error text as a toast. The
        // only caller in this file passes 11.
        switch (errNO) {
            case 3:
            break;

            default:
            MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errNO));
            break;
        }
    }

    /**
     * 浏览路线
     */
    private void openRouteResult() {
        // When the controller returns no intent, error 11 is shown as a toast. Otherwise the route
        // result page gets the bundle stored under the map-bundle extra key.
        Intent mapIntent = controller.createMapIntent(context);
        if (mapIntent != null) {
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    RouteResultPage.class.getName(),
                    mapIntent.getBundleExtra("com.baidu.BaiduMap.MAP_BUNDLE"));
        } else {
            showSearchError(11);
        }
    }
}
