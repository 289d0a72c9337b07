/*
 * Driving-navigation entry page with one-tap routes home and to work, a destination import button,
 * and cruiser, traffic-restriction and offline-resource shortcuts. When the view is created it
 * builds route requests for whichever of home and company are set, and asks a
 * RouteDetailController to fetch their traffic unless a returning visit already holds results. The
 * controller reports back through update(). update() hands the stored Mrtl result to
 * updateRouteResult, which fills in each row's travel time, traffic bar or address text. Tapping a
 * set place calls launchNavigation from the base page, and tapping an unset one opens the shortcut
 * settings page.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.detail.RouteDetailController;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNDownloadPage;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 驾车导航主入口页面
 * 整合了 家、公司、导入目的地
 * 支持上述地点的驾车路况展示
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteNavigationEntrancePage extends RouteNavigationBasePage {

    /**
     * Created once in initRouteData. It runs the traffic search, keeps its last result, and turns
     * shortcut items into points and display names.
     */
    private RouteDetailController routeDataManager;

    /**
     * Traffic from the last successful result for each label. On a returning visit, a null value
     * here forces a fresh search.
     */
    private Mrtl.Content.Traffic homeTraffic;
    private Mrtl.Content.Traffic workTraffic;

    private TextView homeText, workText;
    private View homeMulticolorLayout, workMulticolorLayout;
    /**
     * These traffic views and the time texts below are looked up only when the matching place is
     * set at view creation, so they can stay null; updateRouteResult checks them before use.
     */
    private TrafficMulticolorView homeTrafficView, workTrafficView;
    private TextView homeTimeText, workTimeText;
    private TextView homeVicinityText, workVicinityText;
    /**
     * Both colors are stored as decimal integer strings for RouteUtils.wrapColorFont and are
     * filled in initHomeAndCompany.
     */
    private String defaultTextColor;
    private String hintTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlLogStatistics.getInstance().addLog(getPageLogTag());
        // Done in onCreate so the controller exists before onViewCreated and onResume use it.
        initRouteData();
    }

    private void initRouteData() {
        // Keeps an existing controller, so its stored result survives if this runs again.
        if (routeDataManager == null) {
            routeDataManager = new RouteDetailController();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the page framework adds the returned view itself.
        return inflater.inflate(R.layout.route_navigation_entrance_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every init step below calls getView().findViewById, so nothing is wired without a view.
        if (getView() == null) {
            return;
        }
        initViews();

    }

    /**
     * 初始化View
     */
    private void initViews() {
        initTopButtons();
        initImportButton();
        initHomeAndCompany();
        initServiceButtons();
    }

    /**
     * 初始化返回、导航设置按钮
     */
    private void initTopButtons() {
        // 返回的按钮
        View backView = getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        // The back button is looked up by a walknavi resource id; a tap logs, then calls goBack.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".back");
                RouteNavigationEntrancePage.this.goBack();
            }
        });

        // 导航设置的按钮
        TextView setView = (TextView) getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        // The same local is reused: the first view only gets the text label, and the second is
        // blanked, given the setting background and receives the click listener that opens
        // BNSettingActivity.
        setView.setText("导航");
        setView = (TextView) getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        setView.setText("");
        setView.setBackgroundResource(R.drawable.user_center_setting_background);
        setView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".option");
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        BNSettingActivity.class);
                // The intent is built on the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TaskManagerFactory.getTaskManager().navigateToTask(
                        getActivity().getApplicationContext(), intent);
            }
        });
    }

    /**
     * 初始化服务性按钮
     */
    private void initServiceButtons() {
        // 电子狗
        View navEyeView = getView().findViewById(R.id.icon_nav_eye);
        navEyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".eDog");
                final Activity activity = getActivity();
                // Same engine-state sequence as launchNavigation in the base page, but without the
                // storage check, and launchCruiser is the target.
                if (BaiduNaviManager.sIsEngineInitialFailed) {
                    Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
                } else if (BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsGuidanceEngineInitializing) {
                    if (!BaiduNaviManager.sIsGuidanceEngineInitialized) {
                        BaiduNaviManager.getInstance().initGuidanceEngine(activity,
                                new BNaviEngineManager.NaviEngineInitListener() {
                                    @Override
                                    public void engineInitSuccess() {
                                        LogUtil.e("SDKHelper", "engineInitSuccess");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                                                BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                                MProgressDialog.dismiss();
                                                // Uses the activity captured at tap time, unlike the
                                                // base page's success path.
                                                BaiduNaviManager.getInstance().launchCruiser(activity);
                                            }
                                        });
                                    }

                                    @Override
                                    public void engineInitStart() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MProgressDialog.show((FragmentActivity) activity, "",
                                                        activity.getString(R.string.nav_engine_is_initializing));
                                            }
                                        });
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = true;
                                    }

                                    @Override
                                    public void engineInitFail() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MProgressDialog.dismiss();
                                            }
                                        });
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                    }
                                });
                    } else {
                        // Guidance engine already ready, so the cruiser starts directly from this
                        // tap.
                        BaiduNaviManager.getInstance().launchCruiser(RouteNavigationEntrancePage.this.getActivity());
                    }
                } else {
                    Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 查看限行提醒
        View navViolateView = getView().findViewById(R.id.icon_nav_remind);
        navViolateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".\ufefftrafficRemind");
                // Opens the traffic-restriction page with no arguments and no engine check.
                TaskManagerFactory.getTaskManager().navigateTo(
                        RouteNavigationEntrancePage.this.getActivity(),
                        RouteTrafficRemindPage.class.getName());
            }
        });

        View navDownloadView = getView().findViewById(R.id.icon_nav_download);
        navDownloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".\ufeffoffNaviRes");

                // Offline resources need the base engine; until it is up, the tap only shows the
                // initializing toast.
                if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                    Toast.makeText(getActivity(), R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Storage is checked after the engine, so a missing SD card is reported only once
                // the engine is up.
                if (StorageSettings.getInstance().isExternalStorageEnabled()) {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BNDownloadPage.class.getName());
                } else {
                    MToast.show(MapSdk.getContext(), "未检测到SD卡,无法使用离线导航资源");
                }

            }
        });
    }

    /**
     * 初始化家与公司
     */
    private void initHomeAndCompany() {
        //默认是查询什么地方都没有的
        List<Map<String, Object>> routeParams = new ArrayList<Map<String, Object>>();

        // getColor returns a packed ARGB int, and appending "" turns it into its decimal string,
        // so opaque black becomes -16777216.
        defaultTextColor = MapSdk.getContext().getResources().getColor(R.color.defaultText) + "";
        hintTextColor = MapSdk.getContext().getResources().getColor(R.color.common_text_color_hint) + "";

        // home
        homeText = (TextView) getView().findViewById(R.id.itemtext_home);
        homeMulticolorLayout = getView().findViewById(R.id.item_home_multicolor_layout);
        homeVicinityText = (TextView) getView().findViewById(R.id.itemtext_homeinvicinity);
        HashMap<String, Object> homeData = RouteUtils.getHomeShortcutItem();

        // Unset place: shows the prompt text, hides the traffic row and adds no request, so
        // routeParams ends with zero, one or two entries.
        if (homeData == null) {
            //没设过家，默认文字
            homeText.setText(Html.fromHtml(RouteUtils.wrapColorFont(defaultTextColor, "回家  ")
                    + RouteUtils.wrapColorFont(hintTextColor, "(点击设置)")));
            homeMulticolorLayout.setVisibility(View.GONE);
        } else {
            // 有家，查询路况信息。组装数据
            homeTimeText = (TextView) getView().findViewById(R.id.item_home_time);
            homeTrafficView = (TrafficMulticolorView) getView().findViewById(R.id.item_home_multicolor);

            // Shows the plain address text until traffic arrives.
            refreshHomeView();
            //封装参数
            routeParams.add(buildRouteParams("home", homeData));
        }

        getView().findViewById(R.id.input_layout_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".home");
                //有家，默认走到家，没家，进入个人中心设置家
                HashMap<String, Object> homeData = RouteUtils.getHomeShortcutItem();
                if (homeData == null) {
                    TaskManagerFactory.getTaskManager().navigateTo(
                            RouteNavigationEntrancePage.this.getActivity(),
                            ShortcutSettingPage.class.getName());
                } else {
                    Point sP = RouteUtils.getCurrentPoint();
                    // The start is the current position, and the controller's display name becomes
                    // the destination name, with no uid.
                    Point eP = routeDataManager.getGeoPoint(homeData);
                    launchNavigation(sP, eP, routeDataManager.getItemText(homeData), null);
                }
            }
        });

        // work
        workText = (TextView) getView().findViewById(R.id.itemtext_work);
        workMulticolorLayout = getView().findViewById(R.id.item_work_multicolor_layout);
        workVicinityText = (TextView) getView().findViewById(R.id.itemtext_workinvicinity);
        HashMap<String, Object> companyData = RouteUtils.getCompanyShortcutItem();
        if (companyData == null) {
            //没有公司
            workText.setText(Html.fromHtml(RouteUtils.wrapColorFont(defaultTextColor, "去公司  ")
                    + RouteUtils.wrapColorFont(hintTextColor, "(点击设置)")));
            workMulticolorLayout.setVisibility(View.GONE);
        } else {
            // 有公司，查询路况信息。组装数据
            workTimeText = (TextView) getView().findViewById(R.id.item_work_time);
            workTrafficView = (TrafficMulticolorView) getView().findViewById(R.id.item_work_multicolor);

            refreshCompanyView();
            //封装参数
            routeParams.add(buildRouteParams("company", companyData));
        }
        // Mirrors the home handler for the company shortcut.
        getView().findViewById(R.id.input_layout_work).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".company");
                //有公司，默认走到公司，没公司，进入个人中心设置公司
                HashMap<String, Object> companyData = RouteUtils.getCompanyShortcutItem();
                if (companyData == null) {
                    TaskManagerFactory.getTaskManager().navigateTo(
                            RouteNavigationEntrancePage.this.getActivity(),
                            ShortcutSettingPage.class.getName());
                } else {

                    Point sP = RouteUtils.getCurrentPoint();
                    Point eP = routeDataManager.getGeoPoint(companyData);
                    launchNavigation(sP, eP, routeDataManager.getItemText(companyData), null);
                }
            }
        });

        // First visit: searches whenever at least one place is set.
        if (!isNavigateBack()) {
            //不是返回本页，查询路况
            if (!routeParams.isEmpty()) {
                routeDataManager.searchRouteTraffic(routeParams);
            }
        } else {
            //有家/公司，没路况
            boolean isSearch = false;
            if (RouteUtils.getHomeShortcutItem() != null && homeTraffic == null) {
                isSearch = true;
            }

            if (RouteUtils.getCompanyShortcutItem() != null && workTraffic == null) {
                isSearch = true;
            }
            if (isSearch) {
                if (!routeParams.isEmpty()) {
                    routeDataManager.searchRouteTraffic(routeParams);
                }
            } else {
                //将上次查询的结果更新
                updateRouteResult();
            }
        }
    }

    /**
     * Builds one request entry: key sn holds the start node at the current location, en holds the
     * end node for the shortcut's point and name, and label holds the tag that updateRouteResult
     * matches.
     */
    public Map<String, Object> buildRouteParams(String label, HashMap<String, Object> data) {
        Map<String, Object> map = new HashMap<String, Object>();
        //起点----当前点
        RoutePlanNode2 sn = new RoutePlanNode2();
        sn.setType(RoutePlanNodeType.LOCATION);
        sn.setKeyword("我的位置");
        // The (int) casts drop the fractional part of each coordinate, so 123.9 becomes 123 and
        // -123.9 becomes -123.
        sn.setLocation(new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                (int) LocationManager.getInstance().getCurLocation(null).latitude));
        map.put("sn", sn);
        //终点
        RoutePlanNode2 en = new RoutePlanNode2();
        en.setType(RoutePlanNodeType.LOCATION);
        en.setLocation(routeDataManager.getGeoPoint(data));
        en.setKeyword(routeDataManager.getItemText(data));
        map.put("en", en);

        map.put("label", label);
        return map;
    }

    /**
     * 初始化导入目的地按钮
     */
    private void initImportButton() {
        View importView = getView().findViewById(R.id.endpoint_import);
        importView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".desInput");
                // Ignores taps once the page is detached, since navigateTo needs the activity.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // These extras tell the search input page how to treat the chosen point; their
                // values are passed as they stand.
                bundle.putString("handle_type", "navi_end");
                bundle.putInt("input_start_end", 1);
                TaskManagerFactory.getTaskManager().navigateTo(
                        RouteNavigationEntrancePage.this.getActivity(),
                        RouteSearchInputPage.class.getName(), bundle);
            }
        });
    }

    @Override
    public String getPageLogTag() {
        // Prefix for every statistics log entry this page writes.
        return "NewNaviPG";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: each resume registers the page and model observer with the
        // controller, and each pause removes both.
        if (routeDataManager != null) {
            routeDataManager.unRegisterView(this);
            routeDataManager.unregisterModelObserver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (routeDataManager != null) {
            routeDataManager.registerView(this);
            routeDataManager.registerModelObserver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 路况数据回来后 更新更多路况的展示
     */
    private void updateRouteResult() {
        // Nothing to show until the controller exists and holds a result; both cases return
        // quietly.
        if (routeDataManager == null) {
            return;
        }
        Mrtl responsePb = routeDataManager.getMrtlResult();
        if (responsePb == null) {
            return;
        }
        List<Mrtl.Content> contentList = responsePb.getContentList();
        int size = contentList.size();
        // Each content is matched by label, so entries may come in any order; null entries and
        // labels other than home and company are skipped.
        for (int i = 0; i < size; i++) {
            Mrtl.Content contents = contentList.get(i);
            if (contents == null) {
                continue;
            }
            // A zero return code is treated as success, and any other code falls back to the plain
            // address text for that label.
            if (contents.getRetCode() == 0) {
                if (!TextUtils.isEmpty(contents.getLabel())) {

                    Mrtl.Content.Route route = contents.getRoute();
                    // Without a route, dis stays 0 and the time text is empty. isShortDistance and
                    // isLongDistance decide what 0 means.
                    int dis = 0;
                    String time = "";
                    // Distance and duration are read only from a present route; the duration is
                    // formatted after the 全程约： prefix.
                    if (route != null) {
                        dis = route.getDistance();
                        int drt = route.getDuration();
                        time = "全程约：" + StringFormatUtils.formatTimeString(drt);

                    }

                    if (contents.getLabel().equals("home")) {
                        // Cached before the distance check, so a returning visit sees traffic for
                        // this label and skips a new search.
                        homeTraffic = contents.getTraffic();
                        //附近地点
                        if (routeDataManager.isShortDistance(dis)) {
                            homeText.setText("家");
                            homeVicinityText.setVisibility(View.VISIBLE);
                            homeMulticolorLayout.setVisibility(View.GONE);
                        } else if (routeDataManager.isLongDistance(dis)) {
                            refreshHomeView();
                        } else {
                            homeText.setText("回家");
                            homeVicinityText.setVisibility(View.GONE);
                            homeMulticolorLayout.setVisibility(View.VISIBLE);
                            // duration 耗时
                            if (homeTimeText != null) {
                                homeTimeText.setText(time);
                            }
                            if (homeTrafficView != null) {
                                homeTrafficView.updateTraffic(dis, homeTraffic);
                            }
                        }
                    } else if (contents.getLabel().equals("company")) {
                        // The company row follows the same three distance cases as home.
                        workTraffic = contents.getTraffic();
                        //附近地点
                        if (routeDataManager.isShortDistance(dis)) {
                            workText.setText("公司");
                            workVicinityText.setVisibility(View.VISIBLE);
                            workMulticolorLayout.setVisibility(View.GONE);
                        } else if (routeDataManager.isLongDistance(dis)) {
                            refreshCompanyView();
                        } else {
                            workText.setText("去公司");
                            workVicinityText.setVisibility(View.GONE);
                            workMulticolorLayout.setVisibility(View.VISIBLE);
                            // duration 耗时
                            if (workTimeText != null) {
                                workTimeText.setText(time);
                            }
                            if (workTrafficView != null) {
                                workTrafficView.updateTraffic(dis, workTraffic);
                            }
                        }
                    }
                }
            } else {
                // On a failed lookup, only the address text is restored; cached traffic for the
                // label is left unchanged.
                if (!TextUtils.isEmpty(contents.getLabel())) {
                    if (contents.getLabel().equals("home")) {
                        refreshHomeView();
                    } else if (contents.getLabel().equals("company")) {
                        refreshCompanyView();
                    }
                }

            }
        }
    }

    //刷新地址为"回家   XX"
    private void refreshHomeView() {
        // Re-reads the shortcut so the text shows the current address, and does nothing if home
        // has been cleared since.
        HashMap<String, Object> homeData = RouteUtils.getHomeShortcutItem();
        if (homeData != null) {
            homeVicinityText.setVisibility(View.GONE);
            homeMulticolorLayout.setVisibility(View.GONE);
            // The label is drawn in the default color and the address name in the hint color.
            homeText.setText(Html.fromHtml(RouteUtils.wrapColorFont(defaultTextColor, "回家   ")
                    + RouteUtils.wrapColorFont(hintTextColor, routeDataManager.getItemText(homeData))));
        }
    }

    /**
     * Same as refreshHomeView for the company row.
     */
    private void refreshCompanyView() {
        HashMap<String, Object> compayData = RouteUtils.getCompanyShortcutItem();
        if (compayData != null) {
            workVicinityText.setVisibility(View.GONE);
            workMulticolorLayout.setVisibility(View.GONE);
            workText.setText(Html.fromHtml(RouteUtils.wrapColorFont(defaultTextColor, "去公司   ")
                    + RouteUtils.wrapColorFont(hintTextColor, routeDataManager.getItemText(compayData))));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a non-null Integer, because unboxing anything else throws.
        int eventType = (int) arg;
        switch (eventType) {
            case 20:
                //批量key值查询回来
                updateRouteResult();
                break;

            // Other event types are ignored.
            default:
                break;
        }
    }
}
