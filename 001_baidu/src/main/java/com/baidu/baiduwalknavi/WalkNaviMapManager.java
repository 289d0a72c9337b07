/*
 * Saves the map's display state when walking navigation starts and puts it back when navigation
 * ends. enterNavMode pauses offline map downloads, turns push off (recording whether it was on),
 * clears notifications and forces all-bright mode. enterWalkMode hides overlays, satellite,
 * traffic and the city heat map, then shows a compass overlay positioned for navigation;
 * exitWalkMode reverses both steps from the backup fields. The mapOverlay field ties these
 * together: non-null means the walk-mode state has been saved, so a repeat entry does not
 * overwrite the backups. The class also keeps the walk-navigation first-use preference and a
 * guarded wrapper around engine initialization.
 */
package com.baidu.baiduwalknavi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.localmap.OfflineMapManager;
import com.baidu.baidumaps.common.util.MapOverlayState;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.BNaviEngineManager;
import com.baidu.walknavi.util.common.PreferenceHelper;

/**
 * A class to manager navigation map state change
 *
 */
public class WalkNaviMapManager {

    /**
     * All-bright value read by enterNavMode before it forces all-bright on; exitWalkMode writes it
     * back, so it is false if enterNavMode never ran.
     */
    private boolean allBrightBackup;

    /**
     * Compass overlay data captured before walk mode replaced it; restoreOverlays writes it back
     * only when it is non-null.
     */
    private String savedCompassData;

    /**
     * Satellite and traffic settings read on the first enterWalkMode call and written back by
     * exitWalkMode; both start false, so an exit with no prior entry turns both layers off.
     */
    private boolean satelliteBackup = false;

    private boolean trafficBackup = false;

    /**
     * 1 if push reception was on when navigation started, otherwise 0; it starts at 0, so
     * enablePush does nothing until disablePushAndClearNotifications has run.
     */
    private int pushEnabled;

    /**
     * Non-null only between the first enterWalkMode and the next exitWalkMode; it marks that the
     * pre-walk state is saved.
     */
    private MapOverlayState mapOverlay = null;

    private static WalkNaviMapManager instance;

    /**
     * Lazily created on first use with no locking, so the instance is meant to be reached from a
     * single thread.
     */
    public static WalkNaviMapManager getInstance() {
        if (instance == null) {
            instance = new WalkNaviMapManager();
        }
        return instance;
    }

    public static void warmUp() {
    }

    /**
     * 客户端启用推送
     */
    private void enablePush() {
        // Push is turned back on only if it was on before navigation, so a user who had push off
        // keeps it off.
        if (1 == pushEnabled) {
            PushPreferences.getInstance(BaiduMapApplication.getInstance())
                    .setPushEnabled(true);
        }
    }

    /**
     * 禁用推送并清除状态栏已有的推送消息
     */
    private void disablePushAndClearNotifications() {
        // 导航过程中暂停推送
        pushEnabled = GlobalConfig.getInstance().isReceivePush() ? 1 : 0;
        if (1 == pushEnabled) {
            PushPreferences.getInstance(BaiduMapApplication.getInstance()).setPushEnabled(false);
            // 清除通知栏已有的推送消息
            NotificationManager notification = (NotificationManager) BaiduMapApplication
                    .getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app is currently showing, not just push
            // messages.
            notification.cancelAll();
        }
    }

    /**
     * The offline pause and push handling are posted to the UI thread, while all-bright is
     * switched at once on the calling thread; pushEnabled is therefore recorded only after the
     * posted runnable runs. With a null activity, offline maps and push are left as they are, but
     * all-bright is still forced.
     */
    public void enterNavMode(Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 停止离线地图
                    OfflineMapManager.getInstance().pauseAll(0);
                    disablePushAndClearNotifications();
                }
            });
        }
        allBrightBackup = GlobalConfig.getInstance().isAllBright();
        GlobalConfig.getInstance().setAllBright(true);
    }

    /**
     * Hides the map layers for walk navigation; the map state is saved on the first call.
     */
    public void enterWalkMode() {
        // Repeat entry: only the compass is shown again. The saved compass data is kept aside
        // around the call because showCompassOverlay would overwrite it with the walk-mode data.
        if (mapOverlay != null) {
            String compassBackup = savedCompassData;
            showCompassOverlay();
            savedCompassData = compassBackup;
        } else {
            // First entry: overlay state is saved before any layer is changed, so exitWalkMode can
            // put it back.
            mapOverlay = new MapOverlayState(MapViewFactory.getInstance().getMapView());
            mapOverlay.saveAndHideOverlays();

            // 去掉卫星图、实时交通、热力图。导航结束后恢复原先地图状态；
            satelliteBackup = MapViewFactory.getInstance().getMapView().isSatellite();
            MapViewFactory.getInstance().getMapView().setSatellite(false);
            trafficBackup = MapViewFactory.getInstance().getMapView().isTraffic();
            MapViewFactory.getInstance().getMapView().setTraffic(false);
            MapViewConfig.getInstance().setTraffic(false);
            // HOT_MAP_LAYER_ON
            if (MapDataEngine.getInstance().getHotMapCityInfo()
                    && GlobalConfig.getInstance().isHotMapLayerOn()) {
                MapViewFactory.getInstance().getMapView().getController().getBaseMap()
                        .ShowHotMap(false, MapController.HeatMapType.CITY.getId());
            }

            showCompassOverlay();
        }
    }

    /**
     * Restore state before entering navigation mode
     */
    public void exitWalkMode() {
        // 客户端重新启用推送
        enablePush();

        // Undoes enterNavMode's all-bright change as well as the walk-mode changes.
        GlobalConfig.getInstance().setAllBright(allBrightBackup);

        // restoreOverlays is called on the saved state and the field is then cleared, so the
        // restoreOverlays() call below skips restoreMapStatus and only re-shows the location
        // overlay and compass data.
        if (mapOverlay != null) {
            mapOverlay.restoreOverlays();
            mapOverlay = null;
        }

        restoreOverlays();

        // 恢复地图状态（卫星图，实时交通，热力图）
        MapViewFactory.getInstance().getMapView().setSatellite(satelliteBackup);
        MapViewFactory.getInstance().getMapView().setTraffic(trafficBackup);
        MapViewConfig.getInstance().setTraffic(trafficBackup);

        // HOT_MAP_LAYER_ON
        if (MapDataEngine.getInstance().getHotMapCityInfo()
                && GlobalConfig.getInstance().isHotMapLayerOn()) {
            // The heat map's earlier visibility is not saved; it is turned back on whenever both
            // conditions hold at exit time.
            MapViewFactory.getInstance().getMapView().getController().getBaseMap()
                    .ShowHotMap(true, MapController.HeatMapType.CITY.getId());
        }
    }

    /**
     * Also called by the route-guide page while navigation is still active, so it leaves
     * mapOverlay and the backup fields unchanged.
     */
    public void restoreOverlays() {
        if (mapOverlay != null) {
            mapOverlay.restoreMapStatus();
        }

        // Show location overlay
        LocationOverlay locationOverlay = (LocationOverlay) MapViewFactory
                .getInstance().getMapView().getOverlay(LocationOverlay.class);
        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(true);
        }

        // Restore compass data stored before
        CompassOverlay compassOverlay = (CompassOverlay) MapViewFactory
                .getInstance().getMapView().getOverlay(CompassOverlay.class);
        // Nothing is written back if the compass was missing when walk mode began, because
        // savedCompassData is then null.
        if (compassOverlay != null && savedCompassData != null) {
            compassOverlay.setData(savedCompassData);
            compassOverlay.UpdateOverlay();
        }
    }

    /**
     * Hides the location marker, saves the compass's current data, then places the compass at a
     * density-scaled x and at one third of the screen height.
     */
    private void showCompassOverlay() {
        // Hide location overlay
        LocationOverlay locationOverlay = (LocationOverlay) MapViewFactory
                .getInstance().getMapView().getOverlay(LocationOverlay.class);
        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(false);
        }

        // Show compass overlay
        CompassOverlay compassOverlay = (CompassOverlay) MapViewFactory
                .getInstance().getMapView().getOverlay(CompassOverlay.class);
        if (compassOverlay != null) {
            // Saved on every call; enterWalkMode puts the first call's data back after a repeat.
            savedCompassData = compassOverlay.getData();

            // Worked example: density 3.0 and screen height 1920 give x = (int)(26 * 3.0) = 78 and
            // y = 1920 / 3 = 640 under integer division.
            final String strJson = "{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}";
            float density = SysOSAPIv2.getInstance().getDensity();
            final String compassData = String.format(strJson, (int) (26 * density),
                    SysOSAPIv2.getInstance().getScreenHeight() / 3);

            compassOverlay.setData(compassData);
            compassOverlay.SetOverlayShow(true);
            compassOverlay.UpdateOverlay();
        }
    }

    /**
     * Returns true while the key has never been written, so a fresh install counts as first use.
     */
    public static boolean isFirstUse(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("walknav_first_use",
                true);
    }

    /**
     * Returns the preference helper's result for the write.
     */
    public static boolean setFirstUse(Context context, boolean val) {
        return PreferenceHelper.getInstance(context)
                .putBoolean("walknav_first_use", val);
    }

    public void initNaviEngine(final Activity activity, int mapHandle,
                               final BNaviEngineManager.NaviEngineInitListener listener) {
        // Returns without calling the listener at all if an initialization is already in progress
        // or there is no activity.
        if (WalkNaviLauncher.isEngineInitializing || activity == null) {
            return;
        }
        WalkNaviLauncher.getInstance().initEngine(activity, mapHandle, new BNaviEngineManager.NaviEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                // The launcher's initialized flag is set before the caller's listener runs, so the
                // listener can already rely on it; the caller's listener may be null.
                WalkNaviLauncher.isEngineInitialized = true;
                if (listener != null) {
                    listener.engineInitSuccess();
                }
            }

            @Override
            public void engineInitStart() {
                if (listener != null) {
                    listener.engineInitStart();
                }
            }

            @Override
            public void engineInitFail() {
                if (listener != null) {
                    listener.engineInitFail();
                }
            }


        });
    }

}
