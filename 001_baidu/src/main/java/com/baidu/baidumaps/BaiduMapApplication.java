/*
 * Sets up the map app in the main process only: it installs a crash handler, records launch and
 * location timing marks, and brings up the map SDK and engine. Part of this setup runs on a
 * background task under a shared lock. Activity resumes and pauses are counted, and the first
 * resume triggers onPageCreate, which posts delayed and scheduled startup work and then shuts the
 * scheduler down. The page callbacks form a pair: onPageShow saves caches, pauses offline maps,
 * stops the sensor and turns traffic off while remembering it, and onPageDestroy restores each of
 * these and registers the network receiver. exitApp saves caches, tears down modules, views and
 * engines in order, then kills the process.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.moplus.MoPlusConstants;
import com.baidu.baidumaps.base.localmap.OfflineMapManager;
import com.baidu.baidumaps.common.app.ActivityUseCounter;
import com.baidu.baidumaps.common.app.startup.ArgsRunnable;
import com.baidu.baidumaps.common.app.startup.TaskScheduler;
import com.baidu.baidumaps.common.search.AroundSearchConfig;
import com.baidu.baidumaps.common.search.HotWordsConfig;
import com.baidu.baidumaps.common.search.PoiSearchConfig;
import com.baidu.baidumaps.common.crash.CrashHandler;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.util.AppVersionUtils;
import com.baidu.baidumaps.common.mapview.MapPrefsMigrator;
import com.baidu.baidumaps.common.network.NetworkListener;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidumaps.push.PushServiceManager;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.sharelocation.controller.ShareNotificationManager;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationTracker;
import com.baidu.baidumaps.shortcut.ShortcutManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baiduwalknavi.WalkNaviController;
import com.baidu.baiduwalknavi.WalkNaviMapManager;
import com.baidu.mapframework.app.ActivityLifecycleListener;
import com.baidu.mapframework.app.PageLifecycleCallback;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.sensor.OrientationSensorHolder;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.common.wallet.WalletListenerImpl;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component.comcore.impl.manager.DebugManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.commonengine.CommonEngine;
import com.baidu.platform.comapi.engine.Engine;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.session.SessionManager;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;
import com.baidu.platform.comapi.favsync.FavSyncMgr;
import com.baidu.platform.comapi.update.OnlineUpdateManager;
import com.baidu.platform.comapi.map.LocalMapManager;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.engine.AppEngine;
import com.baidu.wallet.api.BaiduWallet;

import java.util.concurrent.TimeUnit;

public class BaiduMapApplication extends Application implements ActivityLifecycleListener, PageLifecycleCallback {
    /**
     * Set in onCreate and reset to zero once endLaunchTiming has logged the end mark, so zero
     * means either not started or already reported.
     */
    public static long launchStartTime = 0;

    private NetworkListener networkListener;
    /**
     * Acquired on every activity resume and released on every pause, so the two calls must stay
     * paired.
     */
    private ActivityUseCounter activityTracker = new ActivityUseCounter(this);
    /**
     * Monitor shared by the background init task in initServices and by onActivityResumed.
     */
    private final Object lock = new Object();
    /**
     * Ensures onPageCreate runs only on the first activity resume of this instance.
     */
    private boolean deferredInitDone = false;
    /**
     * Limits the cloud config start in initServices to one run per instance.
     */
    public boolean statsInitialized = false;
    public static long locationStartTime = 0;

    /**
     * Logs the LaunchTime end mark at most once per process. Both the non-zero start and the unset
     * flag are required, and both are updated afterwards, so any later call does nothing.
     */
    public void endLaunchTiming() {
        if (launchStartTime != 0 && launchTimeRecorded == false) {
            PerformanceMonitor.getInstance().addEndTime("LaunchTime", System.currentTimeMillis());
            launchStartTime = 0;
            launchTimeRecorded = true;
        }
    }

    /**
     * Called from the background init task. It closes the LocationStart span opened in onCreate at
     * most once, then opens three location spans that all share one timestamp; those three start
     * marks are added on every call.
     */
    public void recordLocationTime() {
        long startTime = System.currentTimeMillis();

        if (locationStartTime != 0 && locationTimeRecorded == false) {
            PerformanceMonitor.getInstance().addEndTime("LocationStart", startTime);
            locationStartTime = 0;
            locationTimeRecorded = true;

        }
        PerformanceMonitor.getInstance().addStartTime("LocationTime", startTime);
        PerformanceMonitor.getInstance().addStartTime("LocationTimeOffline", startTime);
        PerformanceMonitor.getInstance().addStartTime("LocationTimeOnline", startTime);

    }

    /**
     * Intent extra key; GuideScreen puts false under it when it opens the main map.
     */
    public static String fromLauncherKey = "from_launcher_key";

    // 标识是否打印出来插点的时间
    public static boolean launchTimeRecorded = false;

    // 标识是否打印出来插点的时间
    public static boolean locationTimeRecorded = false;

    public static boolean mainProcessFlag = true;

    /**
     * application对象
     */
    private static BaiduMapApplication instance = null;

    /**
     * Throttle for the shortcut start in onPageDestroy. With the flag on, the start runs only when
     * more than 600000 ms have passed since the last run. lastPeriodicTime begins at 0, so the
     * first qualifying call always runs.
     */
    public static boolean periodicStatsEnabled = false;
    private static double periodicIntervalMs = 600000.0;
    private static double lastPeriodicTime = 0;

    /**
     * Returns the object stored in onCreate, which is set in every process, not only the main one;
     * it is null before onCreate runs.
     */
    public static BaiduMapApplication getInstance() {
        return instance;
    }

    /**
     * First teardown stage of exitApp: it resets offline map, route search and navigation state
     * and clears the task stack before destroyMapViews runs.
     */
    private void releaseModules() {
        OfflineMapManager.getInstance().release();
        RouteSearchModel.reset();
        NavMapAdapter.destroy();
        WalkNaviMapManager.warmUp();
        TaskManagerFactory.getTaskManager().clear();

    }

    /**
     * Releases session, sync, engine, local map, share location, favorites and update singletons.
     * It is called only from destroyMapViews, after the map views and location are shut down and
     * before MapSdk.destroy.
     */
    private void destroyNativeEngines() {
        SessionManager.release();
        FavSyncMgr.destroy();
        Engine.destroy();
        LocalMapManager.getInstance().destroy();
        ShareLocationMgr.destroy();
        FavoriteHistory.destroySearchHistory();
        FavoritePois.destroyPoiFav();
        FavoriteRoutes.destroyRouteFav();
        CommonEngine.release();
        OnlineUpdateManager.destroyInstance();
    }

    /**
     * Order matters here: map views, location tracking and the location manager go first, then the
     * engines, and the SDK itself is destroyed last, after everything built on it.
     */
    private void destroyMapViews() {
        MapViewFactory.getInstance().destroy();
        ShareLocationTracker.getInstance().stopTracking();
        LocationManager.getInstance().unInit();
        destroyNativeEngines();
        MapSdk.destroy();
    }

    @Override
    public void onCreate() {
        // Installed before any other startup work so it covers every later step; the handler that
        // was the default until now is handed to CrashHandler.
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(systemHandler));

        // Both timers start from the same instant; recordLocationTime later clears
        // locationStartTime, and endLaunchTiming clears launchStartTime.
        launchStartTime = System.currentTimeMillis();
        locationStartTime = launchStartTime;
        super.onCreate();

        // Stored before the process check so getInstance works in child processes too, although
        // services start only in the main process.
        instance = this;

        // 主进程和子进程都会创建BaiduMapApplication
        if (ProcessUtil.isMainProcess(this)) {
            PerformanceMonitor.getInstance().addStartTime("LaunchTime", launchStartTime);
            PerformanceMonitor.getInstance().addStartTime("LocationStart", locationStartTime);

            initServices();

            DebugManager.setDebugEnabled(false);

        }
    }

    /**
     * Native libraries are loaded before MapSdk.init and the engine start. The remaining
     * SDK-dependent setup (OS info, location, stats, search and hot word configs, legacy prefs) is
     * handed to a background task, while the cloud config and the wallet SDK are set up on the
     * calling thread right away.
     */
    private void initServices() {
        MapSdk.loadNativeLibraries();
        MapSdk.init(instance);

        TaskManagerFactory.getTaskManager().registerRootTask(MapsActivity.class.getName());

        StorageSettings.getInstance().initialize(this);

        HotWordsManager.getInstance().register();

        MapSdk.initEngine();

        TaskScheduler.getInstance().execute(new ArgsRunnable() {
            @Override
            public void runWithArgs(Object... params) {
                // Every call here runs while holding lock, so a resume that arrives meanwhile
                // blocks the UI thread until the block exits. recordLocationTime goes just before
                // location init so the location spans begin with it.
                synchronized (BaiduMapApplication.this.lock) {
                    SysOSAPIv2.getInstance().init();
                    recordLocationTime();
                    LocationManager.getInstance().init(BaiduMapApplication.this);
                    MapSdk.initStats();
                    // Results are discarded; these calls only touch the config singletons from
                    // this background thread.
                    AroundSearchConfig.getInstance();
                    PoiSearchConfig.getInstance();
                    HotWordsConfig.getInstance();
                    MapPrefsMigrator.applyLegacyPrefs();
                }

            }
        });

        // The first-launch flag passed to the cloud config follows whether the guide should be
        // shown.
        if (statsInitialized == false) {
            CloudConfigManager.getInstance().start();
            CloudConfigManager.getInstance().setFirstLaunch(AppVersionUtils.shouldShowGuide());
            statsInitialized = true;
        }

        WalletListenerImpl walletLoginListener = new WalletListenerImpl(this);
        BaiduWallet.getInstance().initWallet(walletLoginListener);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Persists favourite history and map caches; called from exitApp and from onPageShow along
     * with its other background steps.
     */
    private void saveCaches() {
        FavoriteHistory.saveFavHisCache();
        MapViewFactory.getInstance().saveMapCache();
    }

    /**
     * Stops the sensor, drops the network receiver and saves caches, then tears down modules,
     * views and engines before destroying the task manager; the kill steps are set up only after
     * all of that.
     */
    public void exitApp() {
        OrientationSensorHolder.getInstance().stop();
        // networkListener is non-null only after onPageDestroy has registered it; clearing it
        // keeps a repeat call from unregistering the same receiver twice.
        if (networkListener != null) {
            unregisterReceiver(networkListener);
            networkListener = null;
        }

        saveCaches();

        releaseModules();
        destroyMapViews();
        TaskManagerFactory.getTaskManager().destroy();

        // fallback: kill this process after one second in any case
        final Handler exitAppHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 201 triggers the kill; the same code is used for the delayed send
                // and for removeMessages below.
                if (201 == msg.what) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        };

        // Queued before the worker thread starts, so it is already pending if that thread stalls
        // in a sleep or a kill.
        exitAppHandler.sendEmptyMessageDelayed(201, 1000);

        // kill the other app processes first, then this one
        Runnable endKillProc = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each returned pid is killed with a 10 ms pause between kills; a null or
                    // empty result goes straight to the finally block.
                    int[] pids = DeadProcessFinder.getKilledPids();
                    if (pids != null && pids.length > 0) {
                        for (int pid : pids) {
                            android.os.Process.killProcess(pid);
                            Thread.sleep(10);
                        }
                    }
                } catch (Exception e) {
                    exitAppHandler.removeMessages(201);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } finally {
                    // The finally block runs whether or not the loop threw, so the pending 201
                    // message is dropped and this process kills itself right after the others.
                    exitAppHandler.removeMessages(201);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

            }
        };

        // Runs on its own thread so the sleeps and kills do not block the main looper, which has
        // to stay free to deliver the fallback message.
        new Thread(endKillProc).start();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Each resume acquires activityTracker. The first resume also triggers onPageCreate, once per
     * instance, before the wait on lock.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        activityTracker.acquire();
        if (!deferredInitDone) {
            onPageCreate();
            deferredInitDone = true;
        }

        // waits until the background initialization in initServices has finished
        synchronized (lock) {

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityTracker.release();
    }

    /**
     * Queues deferred startup work: two 200 ms main-thread posts (account login state, then share
     * notifications and the orientation sensor) and several tasks 3 seconds out. Push and the
     * location service follow the guide dialog and push preference, and the scheduler is shut down
     * only after every task is queued.
     */
    @Override
    public void onPageCreate() {
        TaskScheduler.getInstance().postDelayedOnMain(new ArgsRunnable() {
            @Override
            public void runWithArgs(Object... params) {
                SapiAccountHelper.getInstance().init();
                SapiAccountHelper instance = SapiAccountHelper.getInstance();
                // The uid is passed to the OS info only when the account reports logged in and the
                // uid is non-empty.
                if (instance.isLogin2() && !TextUtils.isEmpty(instance.getUid())) {
                    SysOSAPIv2.getInstance().updateBduid(instance.getUid());
                }
            }
        }, 200);

        TaskScheduler.getInstance().postDelayedOnMain(new ArgsRunnable() {

            @Override
            public void runWithArgs(Object... params) {
                ShareNotificationManager.getInstance().register();
                OrientationSensorHolder.getInstance().start(true);

            }
        }, 200);

        // When both checks pass, push is registered now if the network is up, with a state refresh
        // 3 s later, or left to a connectivity receiver if it is down, and the service class is
        // started. Otherwise that same service is stopped.
        if (DialogStyleDefaults.isNewerGuideDialog(getApplicationContext())
                && PushPreferences.getInstance(getApplicationContext()).isPushEnabled()) {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                PushServiceManager.registerListener(getApplicationContext());
                TaskScheduler.getInstance().schedule(new ArgsRunnable() {
                    @Override
                    public void runWithArgs(Object... params) {
                        PushServiceManager.refreshPushState(getApplicationContext());
                    }
                }, 3, TimeUnit.SECONDS);
            } else {
                PushServiceManager.getInstance(getApplicationContext()).registerConnectivityReceiver();
            }
            TaskScheduler.getInstance().schedule(new ArgsRunnable() {
                @Override
                public void runWithArgs(Object... params) {
                    Intent mIntent = new Intent(getApplicationContext(),
                            com.baidu.location.f.class);
                    getApplicationContext().startService(mIntent);
                }
            }, 3, TimeUnit.SECONDS);
        } else {
            TaskScheduler.getInstance().schedule(new ArgsRunnable() {
                @Override
                public void runWithArgs(Object... params) {
                    Intent mIntent = new Intent(getApplicationContext(),
                            com.baidu.location.f.class);
                    getApplicationContext().stopService(mIntent);
                }
            }, 3, TimeUnit.SECONDS);
        }

        TaskScheduler.getInstance().schedule(new ArgsRunnable() {
            @Override
            public void runWithArgs(Object... params) {
                MoPlusConstants.startService(BaiduMapApplication.this.getApplicationContext());
                BusinessCircleConfig.getInstance().init();
            }
        }, 3, TimeUnit.SECONDS);

        TaskScheduler.getInstance().shutdown();

    }

    /**
     * Moves the app into background state: caches saved, walk navigation told it is in the
     * background, offline downloads paused, sensor stopped, traffic switched off and the base map
     * notified; onPageDestroy reverses each step.
     */
    @Override
    public void onPageShow() {

        saveCaches();
        WalkNaviController.getInstance().onBackground();

        OfflineMapManager.getInstance().pause();

        OrientationSensorHolder.getInstance().stop();

        MapViewInterface mapView = MapViewFactory.getInstance().getMapView();
        MapViewConfig config = MapViewConfig.getInstance();

        // When traffic is on, that fact is saved in MapViewConfig before it is switched off, so
        // onPageDestroy can turn it back on; when it is off, the saved flag is left unchanged.
        boolean b = mapView.isTraffic();
        if (b) {
            config.setTrafficOpenWhenForeground(b);
            mapView.setTraffic(false);
        }

        // Controller and base map are each checked for null before the base map is notified.
        if (mapView.getController() != null && mapView.getController().getBaseMap() != null) {
            mapView.getController().getBaseMap().OnBackground();
        }

    }

    /**
     * Foreground path: cancels grouped share notifications, registers the network receiver,
     * restarts the sensor, long link and location, resumes and refreshes offline maps, restores
     * traffic, notifies the base map and requests hot words.
     */
    @Override
    public void onPageDestroy() {
        ShareNotificationManager.getInstance().cancelGroupNotifications();

        // Created once and reused here; exitApp unregisters it and clears the field.
        if (networkListener == null) {
            networkListener = new NetworkListener();
        }
        registerNetworkReceiver(networkListener);

        OrientationSensorHolder.getInstance().start(false);
        AppEngine.RestartLongLink();

        LocationManager.getInstance().onResume();

        OfflineMapManager.getInstance().resume();
        OfflineMapManager.getInstance().refresh();

        MapViewConfig config = MapViewConfig.getInstance();
        MapViewInterface mapView = MapViewFactory.getInstance().getMapView();

        // Traffic is restored only if onPageShow turned it off, and the flag is then cleared so a
        // later call does not switch it on again.
        if (config.getTrafficOpenWhenForeground()) {
            mapView.setTraffic(true);
            config.setTrafficOpenWhenForeground(false);
        }

        if (mapView.getController() != null && mapView.getController().getBaseMap() != null) {
            mapView.getController().getBaseMap().OnForeground();
        }

        HotWordsManager.getInstance().requestHotWords();

        // Example: with the flag on, calls at t and at t + 300000 ms start the shortcut manager
        // only the first time, and a call after t + 600000 ms starts it again.
        if (periodicStatsEnabled) {
            double curTime = System.currentTimeMillis();
            if (curTime - lastPeriodicTime > periodicIntervalMs) {
                ShortcutManager.getInstance().start();
                lastPeriodicTime = curTime;
            }
        }
    }

    /**
     * Registration is skipped while DebugManager.enabled is set; the filter takes both the system
     * connectivity change and an app-defined manual connectivity action.
     */
    private void registerNetworkReceiver(BroadcastReceiver recv) {
        if (!DebugManager.enabled) {
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            netFilter.addAction("com.baidu.BaiduMap.MANUAL_CONNECTIVIY_CHANGED");
            registerReceiver(recv, netFilter);
        }
    }

}
