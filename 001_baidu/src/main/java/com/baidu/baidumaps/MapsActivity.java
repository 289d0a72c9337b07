/*
 * Hosts the main map screen as the root task of the page framework. onCreate registers the task
 * record, adds the map fragment, queues two MapTask listeners in the shared RunnableQueue and
 * starts component loading. On recreation it jumps straight to MapFramePage, while a fresh start
 * goes through handleLaunchIntent. The queued tasks do the heavier startup work (offline map
 * reset, update download, shortcut sync, navigation engine, service registrations), and onDestroy
 * removes them again. EventBus registration follows onResume and onPause, so onEventMainThread
 * only receives UpdateEvent while the activity is in the foreground.
 */
package com.baidu.baidumaps;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.localmap.OfflineMapManager;
import com.baidu.baidumaps.common.mapview.BaseMapFragment;
import com.baidu.baidumaps.common.mapview.MapTask;
import com.baidu.baidumaps.common.mapview.RunnableQueue;
import com.baidu.baidumaps.common.update.TemplateManager;
import com.baidu.baidumaps.common.update.UpdateController;
import com.baidu.baidumaps.common.update.UpdateEvent;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.poi.search.UgcIndustryConfig;
import com.baidu.baidumaps.game.treasure.TreasureConfig;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationTracker;
import com.baidu.baidumaps.shortcut.ShortcutManager;
import com.baidu.baidumaps.ugc.usercenter.page.NewMsgManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.cloud.UiModuleController;
import com.baidu.mapframework.common.cloud.switcher.SwitchController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.preinstall.PreInstallConfig;
import com.baidu.mapframework.component.comcore.impl.manager.ComManagerImpl;
import com.baidu.mapframework.component.comcore.impl.manager.DebugManager;
import com.baidu.mapframework.component.comcore.impl.loader.PreloadManager;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.ManagerInitCallback;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.session.ResultListener;

import de.greenrobot.event.EventBus;

import java.util.Stack;

public class MapsActivity extends BaseTask {

    /**
     * Does the map-ready startup work; kept as a field so unregisterMapListener can remove this
     * same instance from RunnableQueue.
     */
    private MapTask mapListener = null;

    /**
     * Second queued task that starts tracking and registers service handlers; removed together
     * with mapListener in onDestroy.
     */
    private ServicesStopListener componentListener = null;

    private BaseMapFragment mapFragment = null;

    /**
     * Created lazily in initStartupHelper and nulled in onDestroy; onResume and onEventMainThread
     * check it for null because the map task may not have run yet.
     */
    private UpdateController startupHelper;

    private static final String TAG = MapsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.main_map_default_bg_color);
        create(savedInstanceState);
        setContentView(com.baidu.navisdk.R.layout.nsdk_layout_download_tab);
        // Attaches this activity to the TaskManager and sets MapFramePage as the root record
        // before any later step in onCreate navigates through the task manager.
        initTaskRecord();
        attachMapFragment();
        initListeners();

        PreInstallConfig.getInstance().init(this);

        // The init callback defers preloadAll by 500 ms on the main looper. When debugging is
        // enabled, it also loads the latest debug zip in a later main-thread message rather than
        // inside the callback itself.
        ComponentManager.initComponentManager(this, new ManagerInitCallback() {
            @Override
            public void onInnerComponentInitOk() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreloadManager.getInstance().preloadAll();
                    }
                }, 500);

                if (DebugManager.isDebugEnabled()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DebugManager.loadLatestDebugZip();
                        }
                    });
                }
            }
        });

        // On recreation from saved state the launch intent is not replayed; the task manager
        // simply shows MapFramePage. Only a fresh start inspects the intent.
        if (savedInstanceState != null) {
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContext(), MapFramePage.class.getName());
        } else {
            handleLaunchIntent();
        }
    }

    private void initListeners() {
        mapListener = new MapReadyListener();
        componentListener = new ServicesStopListener();

        // Clearing first drops any tasks left in the singleton queue by an earlier instance, so
        // each listener is queued once for this activity, map task before component task.
        RunnableQueue.getInstance().clear();
        RunnableQueue.getInstance().addRunnable(mapListener);
        RunnableQueue.getInstance().addRunnable(componentListener);
    }

    protected void initMapServices() {
        // SyncCallback receives the shortcut result and may start SyncFavoritesTask.
        ShortcutManager.getInstance().setListener(new SyncCallback());
        ShortcutManager.getInstance().start();
    }

    /**
     * Runs syncAccountData off the main thread: logs the account out and clears the account sync
     * data of favorite places and routes. onSyncComplete does nothing with the result.
     */
    static class SyncFavoritesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return syncAccountData(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSyncComplete(result);
        }

        protected Void syncAccountData(Void... params) {
            SapiAccountHelper.getInstance().logout2();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            return null;
        }

        protected void onSyncComplete(Void result) {

        }
    }

    private void initTaskRecord() {
        TaskManager taskMgr = TaskManagerFactory.getTaskManager();
        taskMgr.attach(this);

        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                MapFramePage.class.getName());
        // The signature ties the root record to this activity instance.
        record.taskSignature = HistoryRecord.genSignature(this);
        taskMgr.setRootRecord(record);
    }

    private static class SyncCallback implements ResultListener {

        @Override
        public void onResult(int errorNo, int bdState) {
            if (errorNo == 0) {
                if (bdState == 0 && SapiAccountHelper.getInstance().isLogin2()) {
                    SyncFavoritesTask task = new SyncFavoritesTask();
                    task.execute();
                }
            }
        }
    }

    /**
     * Called from MapReadyListener. The controller is created once and reused, but startDownload
     * and registerObserver run on every call.
     */
    private void initStartupHelper() {
        TemplateManager.getInstance().start();

        if (startupHelper == null) {
            startupHelper = new UpdateController(this);
        }
        startupHelper.startDownload();
        startupHelper.registerObserver();
    }

    /**
     * An intent whose action is ACTION_MAIN goes straight to MapFramePage; any other intent,
     * including one with no action, is handed to EntryController.
     */
    private void handleLaunchIntent() {
        boolean isFromHome = false;

        if (this.getIntent().getAction() != null
                && this.getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            isFromHome = true;
        }

        if (isFromHome) {
            navigateToHome();
        } else {
            EntryController entryController = new EntryController(this);
            entryController.handleIntent(getIntent());
        }
    }

    private void attachMapFragment() {
        PerformanceMonitor.getInstance().addStartTime("BaseMapPG",
                System.currentTimeMillis());
        // A new BaseMapFragment is added only when the container holds none, so a fragment the
        // FragmentManager restored after recreation is kept, and mapFragment stays null in that
        // case. commitAllowingStateLoss lets the commit go through even after state was saved.
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.baidu.walknavi.R.id.bnav_rg_scale_indicator);
        if (fragment == null) {
            mapFragment = new BaseMapFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(com.baidu.walknavi.R.id.bnav_rg_scale_indicator, mapFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void navigateToHome() {
        navigateTo(MapFramePage.class.getName(), null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with unregister in onPause, so update events reach onEventMainThread only while
        // resumed.
        EventBus.getDefault().register(this);
        // the window keeps the screen on as the kept setting says
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Passing keepOn as the mask sets the flag when isAllBright is true and clears it
        // otherwise, leaving all other window flags untouched.
        getWindow().setFlags(GlobalConfig.getInstance().isAllBright() ? keepOn : 0, keepOn);

        if (startupHelper != null) {
            startupHelper.setShouldCount(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the update controller and take both map tasks out of the shared queue, so none
        // of them outlives this activity.
        if (startupHelper != null) {
            startupHelper.unregisterObserver();

            startupHelper.release();
            startupHelper = null;
        }

        unregisterMapListener();
    }

    /**
     * Removes the same instances queued by initListeners and drops the references; both are inner
     * classes that hold this activity, and RunnableQueue is a singleton.
     */
    private void unregisterMapListener() {
        RunnableQueue.getInstance().removeRunnable(mapListener);
        RunnableQueue.getInstance().removeRunnable(componentListener);
        mapListener = null;
        componentListener = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            if (intent.getBooleanExtra("com.baidu.map.act.back", false)) {
                super.onNewIntent(intent);
                return;
            }

            if (intent.getStringExtra("target_page_name") != null) {
                super.onNewIntent(intent);
                return;
            }

            newIntent(intent);
            handleLaunchIntent();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean handleBack(Bundle stayArguments) {
        HistoryRecord last = getTaskManager().getLatestRecord();
        if (last != null) {
            Stack<Page> stack = getPageStack();
            if (!stack.isEmpty()) {
                BasePage page = (BasePage) stack.peek();

                // The top page already matches the latest record, so no navigation is needed
                if (page.getClass().getName().equals(last.pageName)) {
                    if (page.getPageTag() == null
                            || last.pageSignature == null
                            || page.getPageTag().equals(last.pageSignature)) {
                        return super.handleBack(stayArguments);
                    }
                }

                navigateTo(last.pageName, last.pageSignature, stayArguments);
            } else {
                navigateTo(last.pageName, last.pageSignature, stayArguments);
            }
        }

        return super.handleBack(stayArguments);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // True only for an ACTION_MAIN intent whose fromLauncherKey extra is true or absent, since
        // the default is true; only then is the launch timing ended.
        boolean fromXiri = getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)
                && getIntent().getBooleanExtra(BaiduMapApplication.fromLauncherKey, true);

        if (fromXiri) {
            BaiduMapApplication.getInstance().endLaunchTiming();
        }
    }

    /**
     * EventBus calls this on the main thread while registered between onResume and onPause. It
     * rechecks for updates, with argument false, only once startupHelper exists.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (startupHelper != null) {
            startupHelper.checkUpdate(false);
        }
    }

    private class MapReadyListener extends MapTask {

        /**
         * Queued first: loads, resets and releases the offline map data, then starts the update
         * controller, shortcut sync and navigation engine, and turns on periodic stats.
         */
        @Override
        public void runTask() {
            OfflineMapManager.getInstance().load();
            OfflineMapManager.getInstance().reset();
            OfflineMapManager.getInstance().release();

            initStartupHelper();
            initMapServices();
            BaiduMapApplication.periodicStatsEnabled = true;
            NavMapAdapter.getInstance().initNaviEngine(MapsActivity.this);
        }
    }

    private class ServicesStopListener extends MapTask {

        /**
         * Queued second: starts location-sharing tracking, registers config, message, push and
         * switch handlers, and calls onStart on the component manager through its ComManagerImpl
         * type.
         */
        @Override
        public void runTask() {
            ShareLocationTracker.getInstance().startTracking();
            TreasureConfig.getInstance().registerListener();
            UgcIndustryConfig.getInstance().register();
            UiModuleController.getInstance().register();
            NewMsgManager.getInstance().register();
            ((ComManagerImpl)ComponentManager.getComponentManager()).onStart();
            PushPreferences.getInstance(MapsActivity.this.getApplicationContext()).registerCommandHandler();
            SwitchController.getInstance().register();
        }
    }
}
