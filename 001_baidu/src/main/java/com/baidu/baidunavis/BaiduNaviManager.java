/*
 * Wraps the navigation SDK for the host map app: it starts and stops the native engines, plans a
 * route and then opens guidance or the cruiser screen, and checks offline-data coverage. Engine
 * start-up runs through initBaseEngine, initGuidanceEngine or initEngine, and each reports back
 * through a caller listener while recording progress in the static flags below. Route launches
 * build a node list, install planner observers and flags, and submit the points; on success the
 * planner state is restored and startRGActivity opens the guidance screen, while failure or cancel
 * restores it through resetRoutePlaner. The singleton holds only the current map view and the
 * route-plan observer, and uninitEngine tears the modules down in a fixed order.
 */
package com.baidu.baidunavis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNCruiserActivity;
import com.baidu.baidunavis.ui.BNDownloadPage;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.walknavi.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航SDK的入口类
 */
public class BaiduNaviManager {

    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any engine call; if it cannot be found the JVM throws UnsatisfiedLinkError and the class
        // cannot be used.
        System.loadLibrary("app_BaiduNaviApplib");
    }

    /**
     * 引擎初始化Start
     */
    public static boolean sIsGuidanceEngineInitializing = false;
    /**
     * 引擎初始化完成
     */
    public static boolean sIsGuidanceEngineInitialized = false;
    /**
     * 基础引擎初始化Start
     */
    public static volatile boolean sIsBaseEngineInitial = false;
    /**
     * 基础引擎初始化完成
     */
    public static volatile boolean sIsBaseEngineInitialized = false;
    /**
     * 引擎初始化失败
     */
    public static boolean sIsEngineInitialFailed = false;

    /**
     * Strategy values accepted by launchNavigator; any other value takes the same path as
     * STRATEGY_USER_SETTING.
     */
    public static final int STRATEGY_FORCE_ONLINE_PRIORITY = 1;
    public static final int STRATEGY_USER_SETTING = 2;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile BaiduNaviManager mInstance = null;

    /**
     * Set by createNMapView and cleared by destroyNMapView; no other method reads it.
     */
    private MapGLSurfaceView mNMapView = null;

    /**
     * Replaced on every launchNavigator call, so dismissWaitProgressDialog can only reach the
     * dialog of the most recent route plan.
     */
    private RoutePlanObserver mRoutePlanObserver = null;

    /**
     * Lazy singleton: the unsynchronized first check skips the lock once the instance exists, and
     * the second check inside the lock stops two racing threads from each creating one.
     */
    public static BaiduNaviManager getInstance() {
        if (mInstance == null) {
            synchronized (BaiduNaviManager.class) {
                if (mInstance == null) {
                    mInstance = new BaiduNaviManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化基础引擎
     *
     * @param activity           传入当前主进程的Activity
     * @param naviEngineInitListener 引擎初始化回调, 不需要监听回调可以传入null
     */
    public void initBaseEngine(final Activity activity, final BNaviEngineManager.NaviEngineInitListener naviEngineInitListener) {
        // A null activity is a failure: it sets the failed flag and notifies the listener, and no
        // engine work starts.
        if (activity == null) {
            sIsEngineInitialFailed = true;
            if (naviEngineInitListener != null) {
                naviEngineInitListener.engineInitFail();
            }
            return;
        }

        // Without external storage the engine is not started; it is reported as a failure just
        // like a null activity.
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            sIsEngineInitialFailed = true;

            if (naviEngineInitListener != null) {
                naviEngineInitListener.engineInitFail();
            }

            return;
        }

        // The flag is set before the asynchronous start, so a second call made while the first is
        // still pending skips the whole block; it is cleared again only on failure, which lets a
        // later call retry.
        if (!sIsBaseEngineInitial) {
            sIsBaseEngineInitial = true;
            // The device id, the imported settings and the module context are pushed before the
            // config is built and the engine is started, so they are in place when the engine
            // reads them.
            SysOSAPI.setCuid(SysOSAPIv2.getInstance().getCuid());
            NavMapAdapter.importSettingToNaviSDK(activity);
            BNaviModuleManager.initContext(activity);
            EngineCommonConfig initconfig = getEngineCommonConfig();

            BNaviEngineManager.getInstance().initBaseEngine(initconfig, activity, new BNaviEngineManager.NaviEngineInitListener() {

                @Override
                public void engineInitSuccess() {
                    LogUtil.e("NavSDK", "initBaseEngine InitSuccess");
                    sIsBaseEngineInitialized = true;
                    // Module setup is queued on the UI thread, while the caller's listener is
                    // called straight away on the callback's thread, so the caller may see success
                    // before setupBase has run.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BNaviModuleManager.setupBase(false);
                            sIsBaseEngineInitial = true;
                        }
                    });
                    if (naviEngineInitListener != null) {
                        naviEngineInitListener.engineInitSuccess();
                    }
                }

                @Override
                public void engineInitStart() {
                    LogUtil.e("NavSDK", "initBaseEngine InitStart");
                    sIsBaseEngineInitial = true;
                    if (naviEngineInitListener != null) {
                        naviEngineInitListener.engineInitStart();
                    }
                }

                @Override
                public void engineInitFail() {
                    LogUtil.e("NavSDK", "initBaseEngine InitFail");
                    // Clearing the in-progress flag here is what reopens the guard at the top of
                    // this method for another attempt.
                    sIsBaseEngineInitial = false;
                    sIsEngineInitialFailed = true;

                    if (naviEngineInitListener != null) {
                        naviEngineInitListener.engineInitFail();
                    }
                }
            });
        }
    }

    /**
     * 初始化算路引擎
     *
     * @param activity           :传入当前主进程的Activity
     * @param naviEngineInitListener : 算路引擎初始化回调, 不需要监听回调可以传入null
     */
    public void initGuidanceEngine(final Activity activity, final BNaviEngineManager.NaviEngineInitListener naviEngineInitListener) {
        // Storage is checked first for a non-null activity; in that case only a toast is shown and
        // the listener is never called. Only a null activity reaches the listener's failure
        // callback.
        if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {
            Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null) {
            if (naviEngineInitListener != null) {
                naviEngineInitListener.engineInitFail();
            }
            return;
        }

        // Unlike initBaseEngine, there is no in-progress guard here, and none of the guidance
        // flags are changed on success.
        BNaviEngineManager.getInstance().initGuidanceEngine(activity,
                new BNaviEngineManager.NaviEngineInitListener() {

                    @Override
                    public void engineInitSuccess() {
                        LogUtil.e("NavSDK", "initGuidanceEngine InitSuccess");
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The existing route planner is destroyed first, then the
                                // statistics query is set and guidance is set up, all on the UI
                                // thread.
                                BNRoutePlaner.destory();
                                setRoutePlanStatistcsUrl();
                                BNaviModuleManager.setupGuidance(-1);
                            }
                        });
                        if (naviEngineInitListener != null) {
                            naviEngineInitListener.engineInitSuccess();
                        }
                    }

                    @Override
                    public void engineInitStart() {
                        LogUtil.e("NavSDK", "initGuidanceEngine InitStart");
                        if (naviEngineInitListener != null) {
                            naviEngineInitListener.engineInitStart();
                        }
                    }

                    @Override
                    public void engineInitFail() {
                        LogUtil.e("NavSDK", "initGuidanceEngine InitFail");
                        sIsEngineInitialFailed = true;
                        // The toast is posted to the UI thread because a Toast must be shown from
                        // a thread with a looper, and this callback may arrive on an engine
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
                            }
                        });
                        if (naviEngineInitListener != null) {
                            naviEngineInitListener.engineInitFail();
                        }
                    }
                });
    }

    /**
     * 同时初始化基础引擎和算路引擎
     *
     * @param activity :传入当前主进程的Activity
     */
    private void initEngine(final Activity activity, final BNaviEngineManager.NaviEngineInitListener naviEngineInitListener) {
        // Starts the base and guidance engines in one call; the checks run in the opposite order
        // to initGuidanceEngine, so here a null activity always reaches the listener's failure
        // callback.
        if (activity == null) {
            if (naviEngineInitListener != null) {
                naviEngineInitListener.engineInitFail();
            }
            return;
        }
        if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {
            Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the same preparation sequence as initBaseEngine, but with no guard, so each call
        // starts the engine again.
        SysOSAPI.setCuid(SysOSAPIv2.getInstance().getCuid());
        NavMapAdapter.importSettingToNaviSDK(activity);
        BNaviModuleManager.initContext(activity);

        EngineCommonConfig initconfig = getEngineCommonConfig();
        BNaviEngineManager.getInstance().initEngine(initconfig, activity, new BNaviEngineManager.NaviEngineInitListener() {

            @Override
            public void engineInitSuccess() {
                // One success marks both engines done: the base flags and the guidance-initialized
                // flag are set, and the guidance in-progress flag is cleared.
                sIsBaseEngineInitial = true;
                sIsBaseEngineInitialized = true;
                sIsGuidanceEngineInitializing = false;
                sIsGuidanceEngineInitialized = true;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        BNaviModuleManager.setup(false);
                        setRoutePlanStatistcsUrl();
                    }
                });

                if (naviEngineInitListener != null) {
                    naviEngineInitListener.engineInitSuccess();
                }

            }

            @Override
            public void engineInitStart() {
                if (naviEngineInitListener != null) {
                    naviEngineInitListener.engineInitStart();
                }
            }

            @Override
            public void engineInitFail() {
                // On failure the base in-progress flag is cleared, which lets initBaseEngine retry
                // later.
                sIsEngineInitialFailed = true;
                sIsBaseEngineInitial = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
                    }
                });
                if (naviEngineInitListener != null) {
                    naviEngineInitListener.engineInitFail();
                }
            }
        });
    }

    /**
     * 结束导航相关模块
     */

    public void uninitEngine() {
        // Teardown order: the network listener is unregistered first, then the engine, location,
        // planner and module layers are released.
        LogUtil.e("uninitEngine", null);

        NavNetworkListener.getInstance().unregistNetworkTypeChangeEvent();

        BNaviEngineManager.getInstance().uninitEngine();
        BNGeoLocateManager.getInstance().unInit();
        BNRoutePlaner.destory();
        BNaviModuleManager.destory();
        // Only the in-progress flags and the guidance-initialized flag are reset;
        // sIsBaseEngineInitialized and sIsEngineInitialFailed keep their values.
        sIsBaseEngineInitial = false;
        sIsGuidanceEngineInitializing = false;
        sIsGuidanceEngineInitialized = false;
    }

    /**
     * 初始化需要统计的点
     */
    private void setRoutePlanStatistcsUrl() {
        // Builds a query fragment in which every pair starts with "&", for example
        // "&mb=...&sv=...&pcn=...&kv=...&os=android&net=...&channel=...&resid=01". The four device
        // fields are URL-encoded as UTF-8.
        String stURL = "";
        try {
            stURL += "&mb=" + URLEncoder.encode(VDeviceAPI.getPhoneType(), "UTF-8");
            stURL += "&sv=" + URLEncoder.encode(VDeviceAPI.getAppPackageVersion(), "UTF-8");
            stURL += "&pcn=" + URLEncoder.encode(VDeviceAPI.getAppPackageName(), "UTF-8");
            stURL += "&kv=" + URLEncoder.encode(VDeviceAPI.getAppVersion(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        stURL += "&os=" + "android";
        // The network type comes from com.baidu.vi.VDeviceAPI, which is a different class from the
        // imported navisdk VDeviceAPI used above.
        stURL += "&net=" + com.baidu.vi.VDeviceAPI.getCurrentNetworkType();
        stURL += ("&channel=" + SysOSAPIv2.getInstance().getChannel());
        stURL += "&resid=01";
        BNRoutePlaner.getInstance().setRoutePlanStatistcsUrl(stURL);

        LogUtil.e("test", stURL);
    }


    /**
     * The screen size in pixels is passed to the controller in a Bundle; the view it returns is
     * attached to the factory and also kept in mNMapView.
     */
    public MapGLSurfaceView createNMapView(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final Bundle bundle = new Bundle();
        bundle.putInt("screen_width", dm.widthPixels);
        bundle.putInt("screen_height", dm.heightPixels);
        mNMapView = BNMapController.getInstance().initMapView(context, bundle);
        BNMapViewFactory.getInstance().attachMapView(mNMapView);
        return mNMapView;
    }

    /**
     * The controller is destroyed before the view is detached from the factory and the control
     * proxy is released; after that the stored reference is dropped.
     */
    public void destroyNMapView() {
        BNMapController.destory();
        BNMapViewFactory.getInstance().dettachMapView();
        NMapControlProxy.destory();
        mNMapView = null;
    }

    /**
     * 启动GPS导航
     *
     * @param startName   :起点名称 可以为null，或者""
     * @param endName     :终点名称 可以为null，或者""
     * @param nRPPolicy   :算路方式 如RoutePlanModel.ROUTE_PLAN_MOD_MIN_TIME
     * @param isGPSNav    :true : GPS导航，false :模拟导航
     * @param strategy    :算路策略  {@link #STRATEGY_FORCE_ONLINE_PRIORITY}, {@link #STRATEGY_USER_SETTING}
     * @param startPoint  :起点信息，含坐标
     * @param endPoint    :终点信息，含坐标
     * @param activity    :传入当前主进程的Activity
     */
    public void launchNavigator(Activity activity, GeoPoint startPoint, String startName, GeoPoint endPoint, String endName, int nRPPolicy,
                                boolean isGPSNav, int strategy) {
        // Convenience overload that always launches a normal navigation, with isRedirector set to
        // false.
        launchNavigator(activity, startPoint, startName, endPoint, endName,
                nRPPolicy, isGPSNav, strategy, false);
    }

    /**
     * 启动GPS导航 可设置是否为重定向导航
     *
     * @param text_start  :起点名称 可以为null，或者""
     * @param text_end    :终点名称 可以为null，或者""
     * @param nRPPolicy   :算路方式 如RoutePlanModel.ROUTE_PLAN_MOD_MIN_TIME
     * @param isGPSNav    :true : GPS导航，false :模拟导航
     * @param strategy    :算路策略   {@link #STRATEGY_FORCE_ONLINE_PRIORITY}, {@link #STRATEGY_USER_SETTING}
     * @param startPoint  :起点信息，含坐标
     * @param endPoint    :终点信息，含坐标
     * @param activity    :传入当前主进程的Activity
     * @param isRedirector :是否是重定向导航
     */
    public void launchNavigator(Activity activity, GeoPoint startPoint, String text_start, GeoPoint endPoint, String text_end,
                                int nRPPolicy, boolean isGPSNav, int strategy, boolean isRedirector) {
        // A null activity does nothing at all: no planning starts and no callback runs.
        if (activity != null) {

            // The list always holds exactly two nodes, start then end.
            final ArrayList<RoutePlanNode> rpNodeLists = new ArrayList<RoutePlanNode>();
            RoutePlanNode planNode = new RoutePlanNode();
            planNode.setGeoPoint(startPoint);
            planNode.setName(text_start);
            rpNodeLists.add(planNode);
            planNode = new RoutePlanNode();
            planNode.setGeoPoint(endPoint);
            // The end node gets no name when the given name is empty or equals the fixed
            // placeholder label; the start name is set as given, even when null.
            if (!TextUtils.isEmpty(text_end) && !"地图上的点".equals(text_end)) {
                planNode.setName(text_end);
            }
            rpNodeLists.add(planNode);
            mRoutePlanObserver = null;
            // If planning needs offline data, the observer's listener sends the user to the
            // download page through the task manager.
            mRoutePlanObserver = new RoutePlanObserver(activity, new RoutePlanObserver.IJumpToDownloadListener() {
                @Override
                public void onJumpToDownloadOfflineData() {
                    // 跳转到离线数据下载页
                    TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                            BNDownloadPage.class.getName());
                }
            });
            BNRoutePlaner.getInstance().setObserver(mRoutePlanObserver);
            // 设置MRSL算路参数
            String mrsl = RouteSearchModel.getInstance().getCarName(RouteSearchModel.getInstance().getCarFocus());
            // These two planner flags stay set until the result observer below clears them on
            // success, failure or cancel.
            BNRoutePlaner.getInstance().setIsMrslRoute(true, mrsl);
            BNRoutePlaner.getInstance().setNaviPVStat(true);
            BNRoutePlaner.getInstance().setRouteResultObserver(new IRouteResultObserver() {
                @Override
                public void onRoutePlanYawingSuccess() {

                }

                @Override
                public void onRoutePlanYawingFail() {

                }

                @Override
                public void onRoutePlanSuccess() {
                    // Success, failure and cancel all restore the planner state.
                    BNRoutePlaner.getInstance().setObserver(null);
                    BNRoutePlaner.getInstance().setIsMrslRoute(false, "");
                    BNRoutePlaner.getInstance().setNaviPVStat(false);
                    // 清理地图缓存
                    NavMapAdapter.getInstance().purgeMapDataForNavi(activity);

                    // The original end name, not the filtered one, is passed to guidance. The
                    // application context is used, and startRGActivity adds FLAG_ACTIVITY_NEW_TASK
                    // to match.
                    startRGActivity(activity.getApplicationContext(), startPoint, text_start, endPoint, text_end,
                            nRPPolicy, isGPSNav, isRedirector);
                }

                @Override
                public void onRoutePlanStart() {

                }

                @Override
                public void onRoutePlanFail() {
                    // Failure is handled exactly like cancellation.
                    onRoutePlanCanceled();
                }

                @Override
                public void onRoutePlanCanceled() {
                    resetRoutePlaner();
                }
            });
            // The calculation mode, the observers and the flags are all in place before the points
            // are submitted, which happens last.
            BNRoutePlaner.getInstance().setCalcMode(nRPPolicy);
            switch (strategy) {
                case STRATEGY_FORCE_ONLINE_PRIORITY:
                    // Only the forced-online strategy uses the two-argument overload, passing 3;
                    // the user-setting strategy and unknown values use the plain overload.
                    BNRoutePlaner.getInstance().setPointsToCalcRoute(rpNodeLists, 3);
                    break;
                case STRATEGY_USER_SETTING:
                    BNRoutePlaner.getInstance().setPointsToCalcRoute(rpNodeLists);
                    break;
                default:
                    BNRoutePlaner.getInstance().setPointsToCalcRoute(rpNodeLists);
                    break;
            }
        }
    }

    /**
     * 启动GPS导航
     *
     * @param routeNodeStart  :路线起点信息
     * @param routeNodeEnd    :路线终点信息
     * @param list            :路线途经点
     * @param nRPPolicy       :算路方式 如RoutePlanModel.ROUTE_PLAN_MOD_MIN_TIME
     * @param isGPSNav        :true : GPS导航，false :模拟导航
     * @param activity        :传入当前主进程的Activity
     * @param strategy        :算路策略 {@link #STRATEGY_FORCE_ONLINE_PRIORITY}, {@link #STRATEGY_USER_SETTING}
     */
    public void launchNavigator(Activity activity, RouteNode routeNodeStart, RouteNode routeNodeEnd, List<RouteNode> list, int nRPPolicy, boolean isGPSNav,
                                int strategy) {
        // Convenience overload that always launches a normal navigation, with isRedirector set to
        // false.
        launchNavigator(activity, routeNodeStart, routeNodeEnd,
                list, nRPPolicy, isGPSNav, strategy, false);
    }

    /**
     * 启动GPS导航 可设置是否为重定向导航
     *
     * @param routeNodeStart  :路线起点信息
     * @param routeNodeEnd    :路线终点信息
     * @param list            :路线途经点
     * @param nRPPolicy       :算路方式   如RoutePlanModel.ROUTE_PLAN_MOD_MIN_TIME
     * @param isGPSNav        :true : GPS导航，false :模拟导航
     * @param activity        :传入当前主进程的Activity
     * @param strategy        :算路策略   {@link #STRATEGY_FORCE_ONLINE_PRIORITY}, {@link #STRATEGY_USER_SETTING}
     * @param isRedirector     :是否是重定向导航
     */
    public void launchNavigator(Activity activity, RouteNode routeNodeStart, RouteNode routeNodeEnd, List<RouteNode> list, int nRPPolicy, boolean isGPSNav,
                                int strategy, boolean isRedirector) {
        // Only the activity is checked for null; routeNodeStart and routeNodeEnd are dereferenced
        // directly and must not be null.
        if (activity != null) {

            final ArrayList<RoutePlanNode> rpNodeLists = new ArrayList<RoutePlanNode>();
            RoutePlanNode planNode = new RoutePlanNode();
            planNode.setGeoPoint(routeNodeStart.mGeoPoint);
            planNode.setName(routeNodeStart.mName);
            planNode.setUID(routeNodeStart.mUID);
            rpNodeLists.add(planNode);

            // Via points keep their order between start and end, and null entries are skipped.
            // Example: list [A, null, B] gives four nodes: start, A, B, end.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    RouteNode tNode = list.get(i);

                    if (tNode == null) {
                        continue;
                    }

                    RoutePlanNode tRPNode = new RoutePlanNode();
                    tRPNode.setGeoPoint(tNode.mGeoPoint);
                    tRPNode.setName(tNode.mName);
                    tRPNode.setUID(tNode.mUID);
                    rpNodeLists.add(tRPNode);
                }
            }

            planNode = new RoutePlanNode();
            planNode.setGeoPoint(routeNodeEnd.mGeoPoint);
            if (!TextUtils.isEmpty(routeNodeEnd.mName) && !"地图上的点".equals(routeNodeEnd.mName)) {
                planNode.setName(routeNodeEnd.mName);
            }
            // The UID is copied for every node, even when the end name is dropped.
            planNode.setUID(routeNodeEnd.mUID);
            rpNodeLists.add(planNode);
            mRoutePlanObserver = null;
            mRoutePlanObserver = new RoutePlanObserver(activity, new RoutePlanObserver.IJumpToDownloadListener() {
                @Override
                public void onJumpToDownloadOfflineData() {
                    // 跳转到离线数据下载页
                    TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                            BNDownloadPage.class.getName());
                }
            });
            BNRoutePlaner.getInstance().setObserver(mRoutePlanObserver);
            // 设置MRSL算路参数
            String mrsl = RouteSearchModel.getInstance().getCarName(RouteSearchModel.getInstance().getCarFocus());
            BNRoutePlaner.getInstance().setIsMrslRoute(true, mrsl);
            BNRoutePlaner.getInstance().setNaviPVStat(true);
            BNRoutePlaner.getInstance().setRouteResultObserver(new IRouteResultObserver() {
                @Override
                public void onRoutePlanYawingSuccess() {

                }

                @Override
                public void onRoutePlanYawingFail() {

                }

                @Override
                public void onRoutePlanSuccess() {
                    BNRoutePlaner.getInstance().setObserver(null);
                    BNRoutePlaner.getInstance().setIsMrslRoute(false, "");
                    BNRoutePlaner.getInstance().setNaviPVStat(false);
                    // 清理地图缓存
                    NavMapAdapter.getInstance().purgeMapDataForNavi(activity);

                    // Only the start and end go to the guidance screen; the via points are used
                    // for planning but are not put in its bundle.
                    startRGActivity(activity.getApplicationContext(), routeNodeStart.mGeoPoint, routeNodeStart.mName,
                            routeNodeEnd.mGeoPoint, routeNodeEnd.mName, nRPPolicy, isGPSNav, isRedirector);
                }

                @Override
                public void onRoutePlanStart() {

                }

                @Override
                public void onRoutePlanFail() {
                    onRoutePlanCanceled();
                }

                @Override
                public void onRoutePlanCanceled() {
                    resetRoutePlaner();
                }
            });
            BNRoutePlaner.getInstance().setCalcMode(nRPPolicy);
            switch (strategy) {
                case STRATEGY_FORCE_ONLINE_PRIORITY:
                    BNRoutePlaner.getInstance().setPointsToCalcRoute(rpNodeLists, 3);
                    break;
                case STRATEGY_USER_SETTING:
                    BNRoutePlaner.getInstance().setPointsToCalcRoute(rpNodeLists);
                    break;
                default:
                    BNRoutePlaner.getInstance().setPointsToCalcRoute(rpNodeLists);
                    break;
            }
        }
    }

    /**
     * Restores the planner to its idle state: no observer, the MRSL flag off with an empty car
     * name, statistics off, and no result observer.
     */
    private static void resetRoutePlaner() {
        BNRoutePlaner.getInstance().setObserver(null);
        BNRoutePlaner.getInstance().setIsMrslRoute(false, "");
        BNRoutePlaner.getInstance().setNaviPVStat(false);
        BNRoutePlaner.getInstance().setRouteResultObserver(null);
    }

    /**
     * 启动电子狗
     *
     * @param activity :传入当前主进程的Activity
     */
    public void launchCruiser(Activity activity) {
        // Statistics are sent and the map cache is purged before the availability check, so both
        // happen even when only the toast is shown.
        if (activity != null) {
            NavUserBehaviour.getInstance().sendNaviStatistics("toolbox.eDog");
            NavUserBehaviour.getInstance().sendBehaviourLog("01001");
            Bundle bd = new Bundle();
            bd.putInt("cruiser_view_mode", 0);
            // 清理地图缓存
            NavMapAdapter.getInstance().purgeMapDataForNavi(activity);
            if (!JarUtils.getAsJar()) {
                Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
            } else {
                // The intent is built on the application context, which is not an Activity, so it
                // carries FLAG_ACTIVITY_NEW_TASK, which Android requires for such starts.
                Intent intent = new Intent(activity.getApplicationContext(), BNCruiserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bd);
                TaskManagerFactory.getTaskManager().navigateToTask(activity.getApplicationContext(), intent);
            }

        }
    }

    /**
     * Reopens the cruiser screen without sending statistics or extras, and builds the intent on
     * the activity itself with no task flags.
     */
    public void backToCruiser(Activity activity) {
        if (activity != null) {
            // 清理地图缓存
            NavMapAdapter.getInstance().purgeMapDataForNavi(activity);
            if (!JarUtils.getAsJar()) {
                Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(activity, BNCruiserActivity.class);
                TaskManagerFactory.getTaskManager().navigateToTask(activity,
                        intent);
            }

        }
    }

    /**
     * 启动导航
     *
     * @param context       :传入当前主进程中不是Activity的Context
     * @param startPoint    :起点信息，含坐标
     * @param text_start    :起点名称 可以为null，或者""
     * @param endPoint      :终点信息，含坐标
     * @param text_end      :终点名称 可以为null，或者""
     * @param nRPPolicy     :算路方式 如RoutePlanModel.ROUTE_PLAN_MOD_MIN_TIME
     * @param isGPSNav      :true : GPS导航，false :模拟导航
     * @param isRedirector   :是否是重定向导航
     */
    private void startRGActivity(Context context, GeoPoint startPoint, String text_start, GeoPoint endPoint, String text_end,
                                 int nRPPolicy, boolean isGPSNav, boolean isRedirector) {
        // Picks one of three behaviour-log codes: redirected GPS navigation, plain GPS navigation,
        // or simulated navigation. The naviTo statistic is sent only for GPS navigation when the
        // planner's net mode is 0 or 2.
        if (isGPSNav) {
            if (isRedirector) {
                NavUserBehaviour.getInstance().sendBehaviourLog("00005");
            } else {
                NavUserBehaviour.getInstance().sendBehaviourLog("00004");
            }
            int netMode = BNRoutePlaner.getInstance().getCalcRouteNetMode();
            if (netMode == 0 || netMode == 2) {
                NavUserBehaviour.getInstance().sendNaviStatistics("toolbox.naviTo");
            }
        } else {
            NavUserBehaviour.getInstance().sendBehaviourLog(
                    "00009");
        }

        Bundle rgActivityBundle = new Bundle();
        rgActivityBundle.putInt("routeguide_view_mode", 0);
        rgActivityBundle.putInt("calroute_done", 0);
        // Coordinates are stored as integer E6 values, with x as longitude and y as latitude.
        rgActivityBundle.putInt("start_x", startPoint.getLongitudeE6());
        rgActivityBundle.putInt("start_y", startPoint.getLatitudeE6());

        rgActivityBundle.putInt("end_x", endPoint.getLongitudeE6());
        rgActivityBundle.putInt("end_y", endPoint.getLatitudeE6());
        rgActivityBundle.putString("start_name", text_start);
        rgActivityBundle.putString("end_name", text_end);
        rgActivityBundle.putInt("calcroute_mode", nRPPolicy);
        // locate_mode is 2 for simulated navigation and 1 for GPS navigation.
        if (!isGPSNav) {
            rgActivityBundle.putInt("locate_mode", 2);
        } else {
            rgActivityBundle.putInt("locate_mode", 1);

        }
        rgActivityBundle.putBoolean("net_refresh",
                true);
        // If JarUtils.getAsJar() is false the bundle is built but thrown away, and only the toast
        // is shown.
        if (!JarUtils.getAsJar()) {
            Toast.makeText(context, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, BNRouteGuideActivity.class);
            intent.putExtras(rgActivityBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
        }
    }

    /**
     * 关闭算路等待对话框
     */
    public void dismissWaitProgressDialog() {
        // This does nothing before the first launchNavigator call, because until then no observer
        // exists.
        if (mRoutePlanObserver != null) {
            mRoutePlanObserver.dismissWaitProgressDialog();
        }
    }

    private EngineCommonConfig getEngineCommonConfig() {
        // Besides building the config, this has a side effect: it writes the sdcard path into the
        // static SysOSAPI.sdcardPath.
        String mSdcardPath = SysOSAPIv2.getInstance().getSdcardPath();
        SysOSAPI.sdcardPath = mSdcardPath;
        String path = mSdcardPath;

        EngineCommonConfig initconfig = new EngineCommonConfig();
        // All four engine net modes are set to 0. The root path is the sdcard path, while the map
        // data path comes from the current storage location.
        initconfig.mSearchNetMode = 0;
        initconfig.mGuidanceNetMode = 0;
        initconfig.mMapEngineNetMode = 0;
        initconfig.mOtherEngineNetMode = 0;
        initconfig.mStrProductName = "baiduNavi_SDK_FOR_Map";
        initconfig.mRootPath = path;
        initconfig.mStrMapPath = StorageSettings.getInstance().getCurrentStorage().getDataPath();
        StorageSettings.getInstance();
        initconfig.mStrAppFolderName = "BaiduMapcustomGear";
        return initconfig;
    }

    boolean hasCurLocationCityOfflineData() {
        boolean ret = false;
        // Returns false at once unless the system location is valid and the province data for id 0
        // has been downloaded.
        if (BNSysLocationManager.getInstance().isSysLocationValid()
                && BNOfflineDataManager.getInstance().isProvinceDataDownload(0)) {
            LocData curData = BNSysLocationManager.getInstance().getCurLocation();
            // A fix counts as usable unless both coordinates are -1; a single -1 still passes.
            if (curData != null && (curData.longitude != -1 || curData.latitude != -1)) {
                GeoPoint gp = new GeoPoint();
                if (curData != null) {
                    // Each degree value is multiplied by 100000 and truncated to an int; for
                    // example, longitude 116.40 becomes 11640000.
                    gp.setLatitudeE6((int) (curData.latitude * 1E5));
                    gp.setLongitudeE6((int) (curData.longitude * 1E5));
                }
                // 向上查找到省级行政区
                DistrictInfo distictInfo = BNPoiSearcher.getInstance().getDistrictByPoint(gp, 0);
                // Walks up the parent chain until it reaches a district whose type is at most 2.
                // It stops with null if the chain runs out first, and in that case ret stays
                // false.
                while (distictInfo != null) {
                    if (distictInfo.mType <= 2) {
                        break;
                    }
                    distictInfo = BNPoiSearcher.getInstance().getParentDistrict(distictInfo.mId);
                }
                if (distictInfo != null) {
                    ret = BNOfflineDataManager.getInstance().isProvinceDataDownload(distictInfo.mId);
                }
            }
        }
        return ret;
    }

    boolean hasCurRouteNodesCityOfflineData() {
        boolean ret = false;

        // Runs only while navigation is active, the current-location check passes, and the node
        // list has at least two entries, so the loop below always runs at least once.
        if (BNavigator.getInstance().isNaviBegin() && hasCurLocationCityOfflineData()
                && RoutePlanModel.sNavNodeList != null && RoutePlanModel.sNavNodeList.size() >= 2) {
            // start index from 1, skip the first node, the first node is start location;
            for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++) {
                // Every node after the start is checked, including via points and the destination.
                // The first node whose province data is missing, or whose district cannot be
                // resolved, returns false, so true means every node is covered.
                GeoPoint gp = RoutePlanModel.sNavNodeList.get(i).mGeoPoint;
                DistrictInfo distictInfo = BNPoiSearcher.getInstance().getDistrictByPoint(gp, 0);
                while (distictInfo != null) {
                    if (distictInfo.mType <= 2) {
                        break;
                    }
                    distictInfo = BNPoiSearcher.getInstance().getParentDistrict(
                            distictInfo.mId);
                }
                if (distictInfo != null) {
                    ret = BNOfflineDataManager.getInstance().isProvinceDataDownload(distictInfo.mId);
                } else {
                    ret = false;
                }

                if (!ret) {
                    return ret;
                }
            }
        }
        return ret;
    }

}
