/*
 * Builds and runs the map app's settings screen. On every resume it reads the current values from
 * GlobalConfig into boolean fields, then binds each row of the inflated layout through bindItem,
 * which fills an ItemHolder with the row's icon, title, info text and switch image. Switch rows
 * flip their value through toggleSetting, which writes GlobalConfig and applies side effects such
 * as window flags, push service start or stop, and 3D gestures. The reset row opens a multi-choice
 * dialog of MapCacheItem entries whose actions ResetTask runs on a worker thread, and the logout
 * row runs LogoutTask; both reload the settings and rebind rows when they finish. onDestroy
 * dismisses any dialog still held and turns off the container's clickable state.
 */
package com.baidu.baidumaps.setting.page;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.localmap.LocalMapStatHelper;
import com.baidu.baidumaps.base.localmap.LocalMapUtil;
import com.baidu.baidumaps.base.localmap.OfflineMapManager;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.components.radar.RadarManager;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.location.f;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 设置主页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class SettingPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Type codes passed to toggleSetting to choose which setting a switch row writes; each switch
     * row's click listener passes its own code.
     */
    private static final int SETTING_KEEP = 0;
    private static final int SETTING_IMAGE = 1;
    private static final int SETTING_NOTIFY = 2;
    private static final int SETTING_3D = 3;
    private static final int SETTING_AUTO_DOWNLOAD = 4;

    /**
     * Inflated in onCreateView; every setup method looks up its row inside this view, so they must
     * run after inflation, which holds because they run from onResume.
     */
    private View rootView;

    private ImageView backButton;// 返回按钮
    private LinearLayout logoutLayout;
    private Button logoutButton;

    RelativeLayout keepLayout;
    RelativeLayout lowNetLayout;
    RelativeLayout notifyLayout;
    RelativeLayout threeDLayout;
    RelativeLayout autoDownloadLayout;
    RelativeLayout resetLayout;
    RelativeLayout radarLayout;
    RelativeLayout navLayout;
    RelativeLayout sdCardLayout;
    RelativeLayout functionLayout;
    RelativeLayout aboutLayout;

    private MapGLSurfaceView mapView;
    /**
     * Set in onAttach and used as the Context for dialogs, toasts, preferences and services;
     * several paths cast it to Activity, so it must hold the attached Activity.
     */
    private Context activity = null;

    /**
     * Each switch row pairs a holder with a boolean that mirrors its stored value; loadSettings
     * refreshes the booleans, and each click stores back the new value that toggleSetting returns.
     * The initial values here only matter before the first onResume.
     */
    ItemHolder keepHolder = new ItemHolder();
    boolean keepScreenOn = false;
    ItemHolder lowNetHolder = new ItemHolder();
    boolean lowNetImages = false;
    ItemHolder notifyHolder = new ItemHolder();
    boolean notifyEnabled = true;
    ItemHolder threeDHolder = new ItemHolder();
    boolean threeDEnabled = false;
    ItemHolder autoDownloadHolder = new ItemHolder();
    boolean autoDownloadEnabled = false;
    ItemHolder resetHolder = new ItemHolder();
    ItemHolder radarHolder = new ItemHolder();
    ItemHolder navHolder = new ItemHolder();
    ItemHolder sdCardHolder = new ItemHolder();
    ItemHolder functionHolder = new ItemHolder();
    ItemHolder aboutHolder = new ItemHolder();

    /**
     * Rebuilt on each showResetDialog call. The dialog's checkbox listener changes the checked
     * flags in place and ResetTask reads the same list later, so the list order must match the
     * order of the dialog items.
     */
    private ArrayList<MapCacheItem> resetItems = null;
    private MapController mapController = null;

    /**
     * Kept so that a repeated request dismisses the previous dialog first, and so that onDestroy
     * can dismiss whatever is still showing.
     */
    private BMAlertDialog logoutDialog = null;
    private BMAlertDialog resetDialog = null;
    /**
     * Saved so onDestroy can turn off the clickable state set in onCreateView.
     */
    private ViewGroup container = null;

    /**
     * Caches the four child views of one settings row; bindItem fills it, and toggleSetting later
     * uses it to swap the switch image and the info text.
     */
    public class ItemHolder {

        ImageView iconView;
        TextView titleView;
        TextView infoView;
        ImageView checkView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the shared map view from the factory; its controller is used to toggle 3D gestures
        // and to read and clean cache sizes in the reset dialog.
        mapView = MapViewFactory.getInstance().getMapView();
        mapController = mapView.getController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        // Set clickable while the page is shown; onDestroy sets it back to false.
        container.setClickable(true);
        // attachToRoot is false because the view is returned to the framework, which attaches it
        // to the container itself.
        rootView = inflater.inflate(R.layout.seting_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading before setupItems makes every row show values that changed while the page was
        // away, each time it returns to the foreground.
        loadSettings();
        setupItems();
    }

    protected void loadSettings() {
        // The image setting is stored as an int, where 2 means off and any other value counts as
        // on; so the 0 written by a settings reset reads back as on.
        keepScreenOn = GlobalConfig.getInstance().isAllBright();
        lowNetImages = GlobalConfig.getInstance().getPoiShowImageWithoutWifi() != 2;
        notifyEnabled = GlobalConfig.getInstance().isReceivePush();
        threeDEnabled = GlobalConfig.getInstance().isOpen3D();
        autoDownloadEnabled = GlobalConfig.getInstance().isAutoDownload();
    }

    /**
     * Each call looks up views again and attaches new listeners, so calling setupItems again after
     * logout rebinds every row without side effects from the earlier binding.
     */
    private void setupItems() {
        setupToggles();
        setupReset();
        setupNav();
        setupSdCard();
        setupRadar();
        setupAbout();
        setupTopBar();
        setupNewFeature();
        setupLogout();
    }

    // Logout
    class LogoutTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // Runs on a worker thread: ends the account session, drops the favorites' account-sync
            // data, then resets the three login flags so later checks see a logged-out state.
            SapiAccountHelper.getInstance().logout2();
            //清除本地收藏夹同步数据
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            //登录状态复原
            GlobalConfig.getInstance().setmIsLoginJust(0);
            GlobalConfig.getInstance().setmIsLogin(0);
            GlobalConfig.getInstance().setmIsLogout(1);
            return null;
        }

        /**
         * Called from onPostExecute on the UI thread. Rebinding runs the login check in
         * setupLogout again so the logout row can hide, then the progress dialog opened in
         * onPreExecute is dismissed and a toast confirms the logout.
         */
        protected void onLogoutFinished(Void v) {
            loadSettings();
            setupItems();
            MProgressDialog.dismiss();
            MToast.show(activity, "注销成功");
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background work starts; onLogoutFinished dismisses
            // it.
            MProgressDialog.show(SettingPage.this.getActivity(), null, "正在注销...", null);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void v) {
            onLogoutFinished(v);
            super.onPostExecute(v);
        }
    }

    /**
     * Only the positive button starts LogoutTask; the negative button has no listener and just
     * closes the dialog.
     */
    private void showLogoutDialog() {
        DialogInterface.OnClickListener oInfoListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LogoutTask task = new LogoutTask();
                task.execute(0);
            }
        };
        FragmentActivity activity = getActivity();
        // Skips the dialog when the fragment has no activity or the activity is finishing, since a
        // dialog needs a live activity window.
        if (activity != null && !activity.isFinishing()) {
            // Any earlier confirmation is dismissed first, so repeated taps do not stack two
            // dialogs.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }
            logoutDialog = new BMAlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(R.string.logout_tip)
                    .setPositiveButton("确认", oInfoListener)
                    .setNegativeButton("取消", null)
                    .create();
            logoutDialog.show();
        }
    }

    private void setupLogout() {
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.set_logout_layout);
        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);

        View.OnClickListener logoutListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.logout");
                showLogoutDialog();
            }
        };
        // The row and its button share one listener, so a tap on either one logs the event and
        // opens the confirmation.
        logoutLayout.setOnClickListener(logoutListener);
        logoutButton.setOnClickListener(logoutListener);

        // Visibility follows the login state on each rebind; when logged out only the layout is
        // set to GONE, and the button's own visibility is left as it was.
        if (SapiAccountHelper.getInstance().isLogin2()) {
            logoutLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 导航通用设置
     */
    private void setupNav() {
        navLayout = (RelativeLayout) rootView.findViewById(R.id.set_nav_layout);
        navLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getActivity().getApplicationContext(),
                        BNSettingActivity.class);
                // NEW_TASK is set because the intent is started from the application context
                // rather than an activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TaskManagerFactory
                        .getTaskManager()
                        .navigateToTask(
                                getActivity().getApplicationContext(),
                                intent);
            }
        });
        // An empty info string hides the info view; with switchView false the right image keeps
        // the layout's drawable.
        bindItem(navHolder, navLayout, R.drawable.icon_navi, "导航设置", "", false, false);

    }

    private void setupSdCard() {
        sdCardLayout = (RelativeLayout) rootView.findViewById(R.id.set_sd_card_layout);
        // Returns before attaching a listener or binding when the activity is gone, leaving the
        // row as inflated; the final local is captured by the click listener to build the storage
        // dialog.
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sdCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SD 卡选择调用dialog
                StorageSwitchDialog sdCardSelectionUserTip = new StorageSwitchDialog(activity);
                sdCardSelectionUserTip.showStorageSelectionDialog();
                // 双 SD 卡入口点击打点
                StatisticsManager.getInstance().addLog("offlinemap_double_sd_card_entrance_click");
            }
        });
        // The info line shows the label of the storage currently in use.
        bindItem(sdCardHolder, sdCardLayout, R.drawable.icon_sd, "数据存储位置",
                StorageSettings.getInstance().getCurrentStorage().getLabel(), false, false);
        // The row appears only when more than one storage exists, and the exposure event is logged
        // on every rebind that shows it, which means on every resume.
        if (StorageSettings.getInstance().getAllStorages().size() > 1) {//多于一个才显示SD卡图标
            sdCardLayout.setVisibility(View.VISIBLE);
            // 双 SD 卡入口曝光打点
            StatisticsManager.getInstance().addLog("offlinemap_double_sd_card_entrance_show");
        } else {
            sdCardLayout.setVisibility(View.GONE);
        }
    }

    private void setupRadar() {
        radarLayout = (RelativeLayout) rootView.findViewById(R.id.set_radar_shortcut_layout);
        radarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.radarShortcut");
                // The shortcut is created from the current activity; the event is logged first.
                RadarManager.createShortcut(getActivity());
            }
        });
        bindItem(radarHolder, radarLayout, R.drawable.icon_radar, "添加身边雷达快捷入口", "", false, false);
    }

    private void setupToggles() {
        // Init view
        //屏幕常亮
        keepLayout = (RelativeLayout) rootView.findViewById(R.id.set_keep_layout);
        // Each switch listener follows the same pattern: log, then store toggleSetting's returned
        // value in its field, so the next click flips from the updated state.
        keepLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.screenLongLight");
                keepScreenOn = toggleSetting(keepHolder, keepScreenOn, SETTING_KEEP);
            }
        });
        bindItem(keepHolder, keepLayout, R.drawable.set_keep_icon, "屏幕常亮", "", true,
                keepScreenOn);

        //3G/2G无图模式
        lowNetLayout = (RelativeLayout) rootView.findViewById(R.id.set_lownet_layout);
        lowNetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.2G/3GDownloadImgRule");
                lowNetImages = toggleSetting(lowNetHolder, lowNetImages, SETTING_IMAGE);
            }
        });

        bindItem(lowNetHolder, lowNetLayout, R.drawable.set_lowimage_icon, "2G/3G网络下显示图片",
                "", true, lowNetImages);

        notifyLayout = (RelativeLayout) rootView.findViewById(R.id.set_notify_layout);
        notifyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.2G/3GDownloadImgRule");
                notifyEnabled = toggleSetting(notifyHolder, notifyEnabled, SETTING_NOTIFY);
            }
        });

        // The info text is chosen from the current state here; toggleSetting rewrites it on each
        // change, so it stays in step without a rebind.
        bindItem(notifyHolder, notifyLayout, R.drawable.set_notify_icon, "消息通知",
                notifyEnabled ? "关闭后将无法接收新消息通知" : "开启后接收新消息通知", true, notifyEnabled);

        threeDLayout = (RelativeLayout) rootView.findViewById(R.id.set_threed_layout);
        threeDLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                threeDEnabled = toggleSetting(threeDHolder, threeDEnabled, SETTING_3D);
            }
        });

        bindItem(threeDHolder, threeDLayout, R.drawable.set_3d_icon, "3D手势开关", "", true,
                threeDEnabled);

        autoDownloadLayout = (RelativeLayout) rootView.findViewById(R.id.set_auto_download_layout);
        autoDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoDownloadEnabled = toggleSetting(autoDownloadHolder,
                        autoDownloadEnabled, SETTING_AUTO_DOWNLOAD);
            }
        });

        // Both the title and the description come from string resources; toggleSetting sets the
        // same description again when the value changes.
        bindItem(autoDownloadHolder, autoDownloadLayout,
                R.drawable.localmap_citylist_download_btn_nopadding,
                getResources().getString(R.string.setting_page_auto_download_title),
                getResources().getString(R.string.setting_page_auto_download_description),
                true, autoDownloadEnabled);
    }

    private void setupReset() {
        resetLayout = (RelativeLayout) rootView.findViewById(R.id.set_re_layout);
        resetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // loadSettings runs as soon as the dialog is shown, before any choice is
                // confirmed; the values written by a reset are reloaded by ResetTask when it
                // finishes.
                ControlLogStatistics.getInstance().addLog("SettingPG.resetmap");
                showResetDialog();
                loadSettings();
            }
        });
        bindItem(resetHolder, resetLayout, R.drawable.set_re_icon, "重置地图", "", false, false);
    }

    private void setupAbout() {
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.set_about_layout);
        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.about");
                // Opens AboutPage inside the page stack through the task manager, instead of
                // starting a separate activity.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AboutPage.class.getName());
            }
        });
        bindItem(aboutHolder, aboutLayout, R.drawable.set_about_icona, "关于", "", false, false);
    }

    private void setupNewFeature() {
        functionLayout = (RelativeLayout) rootView.findViewById(R.id.set_function_layout);
        functionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.newFeatureIntroduce");
                Bundle bundle = new Bundle();
                // GUIDE_TO_MAIN_MAP_ACTION is passed as false in the extras of the intent that
                // starts NewGuideScreen.
                bundle.putBoolean(NewGuideScreen.GUIDE_TO_MAIN_MAP_ACTION, false);

                // The activity field is cast to Activity to build an explicit intent for
                // NewGuideScreen.
                Intent intent = new Intent((Activity) activity,
                        NewGuideScreen.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        bindItem(functionHolder, functionLayout, R.drawable.set_func_icon, "新功能介绍", "", false,
                false);
    }

    /**
     * 设置顶部栏信息
     */
    private void setupTopBar() {
        //标题
        TextView title = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        title.setText("设置");
        //右侧按钮
        rootView.findViewById(R.id.tv_topbar_right_map_layout).setVisibility(View.INVISIBLE);
        backButton = (ImageView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous page in the task's page stack.
                getTask().goBack(null);
            }
        });
    }

    /**
     * Every row registers its own listener in its setup method, so clicks from those rows do not
     * reach this method.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Flips val and returns the new value, which the caller must store. The switch image is chosen
     * from the old value, so a row that was on shows set_checkout_icon, matching bindItem, where a
     * true state shows set_checkin_icon. The switch on TYPE then saves the new value and applies
     * its side effect; a TYPE with no case only swaps the image. Example: keep-screen-on false
     * gives ret true, the checkin image, setAllBright(true) and FLAG_KEEP_SCREEN_ON added to the
     * window.
     */
    private boolean toggleSetting(ItemHolder holder, boolean val, final int TYPE) {
        boolean ret = !val;
        if (val) {
            holder.checkView.setImageResource(R.drawable.set_checkout_icon);
        } else {
            holder.checkView.setImageResource(R.drawable.set_checkin_icon);
        }

        switch (TYPE) {
            case SETTING_KEEP:
                GlobalConfig.getInstance().setAllBright(ret);
                onSettingChanged(0, ret);
                if (ret) {
                    // Applied to the current window at once, not only saved, so the change takes
                    // effect without leaving the page.
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog("setting_screen_highlight_open");
                } else {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog("setting_screen_highlight_close");
                }
                break;
            case SETTING_IMAGE:
                // Saved as 1 for on and 2 for off, matching the test against 2 in loadSettings.
                GlobalConfig.getInstance().setPoiShowImageWithoutWifi(ret ? 1 : 2);
                onSettingChanged(11, ret);
                if (ret) {
                    ControlLogStatistics.getInstance().addLog("setting_23g_pic_show");
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_23g_pic_noshow");
                }
                break;
            case SETTING_NOTIFY:
                // The flag is written to both GlobalConfig and PushPreferences; the info text is
                // then updated directly because the row is not rebound.
                GlobalConfig.getInstance().setIsReceivePush(ret);
                PushPreferences.getInstance(activity).setPushEnabled(ret);
                onSettingChanged(1, ret);
                if (ret) {
                    ControlLogStatistics.getInstance().addLog("setting_accept_pushmessage_open");
                    notifyHolder.infoView.setText("关闭后将无法接收新消息通知");
                    // Starting the service class f goes through the application context.
                    Intent mIntent = new Intent(activity, f.class);
                    activity.getApplicationContext().startService(mIntent);
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_accept_pushmessage_close");
                    notifyHolder.infoView.setText("开启后接收新消息通知");
                    NotificationManager mNotificationManager = (NotificationManager) activity
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Turning push off also cancels any posted notification that uses
                    // R.layout.discount_notification as its id, then stops the service class f.
                    mNotificationManager.cancel(R.layout.discount_notification);
                    Intent mIntent = new Intent(activity, f.class);
                    activity.getApplicationContext().stopService(mIntent);
                }
                break;
            case SETTING_3D:
                GlobalConfig.getInstance().setmOpen3D(ret);
                // Applied to the live map controller as well as saved, so the map reacts without a
                // restart.
                mapController.set3DGestureEnable(ret);
                onSettingChanged(2, ret);
                if (ret) {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_3d_open");
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_3d_close");
                }
                break;
            case SETTING_AUTO_DOWNLOAD:
                GlobalConfig.getInstance().setIsAutoDownload(ret);
                // Only the auto-download value is saved; downloads start here only when it is
                // switched on while Wi-Fi is connected, and switching it off stops nothing in this
                // method.
                autoDownloadHolder.infoView.setText(R.string.setting_page_auto_download_description);
                if (ret && NetworkUtil.isWifiConnected(getActivity())) {
                    LocalMapUtil.enableAutoDownload();
                }
                break;
        }

        return ret;
    }

    /**
     * Looks up the row's four children by fixed ids, so every row layout must contain all four,
     * and stores them in the holder. Empty title or info strings hide those views. The right image
     * is always made visible, but only switch rows get the on or off icon; other rows keep the
     * layout's drawable.
     */
    private void bindItem(ItemHolder holder, RelativeLayout view, int iconId, String titleStr,
                          String infoStr, boolean switchView, boolean state) {
        holder.iconView = (ImageView) view.findViewById(R.id.iv_listitem_multiline_left_image);
        holder.iconView.setImageResource(iconId);
        holder.titleView = (TextView) view.findViewById(R.id.tv_listitem_multiline_title);
        holder.infoView = (TextView) view.findViewById(R.id.tv_listitem_multiline_info);
        holder.checkView = (ImageView) view.findViewById(R.id.iv_listitem_multiline_right_image);
        if (titleStr.equalsIgnoreCase("")) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(titleStr);
        }
        if (infoStr.equalsIgnoreCase("")) {
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(infoStr);
        }
        holder.checkView.setVisibility(View.VISIBLE);
        if (switchView) {
            if (state) {
                holder.checkView.setImageResource(R.drawable.set_checkin_icon);
            } else {
                holder.checkView.setImageResource(R.drawable.set_checkout_icon);
            }
        }
    }

    /**
     * Called by toggleSetting with a setting code and the new value after each switch; the body is
     * empty, and since the method is public and not final a subclass can override it.
     */
    public void onSettingChanged(int setting, boolean ret) {

    }

    /**
     * One cleanup step; ResetTask runs it on a worker thread when its entry is checked.
     */
    private interface ItemAction {

        public void run();
    }

    /**
     * One entry of the reset dialog: title is the shown label, action is the cleanup, and checked
     * starts false unless set while building the list.
     */
    private class MapCacheItem {

        String title;
        ItemAction action;
        boolean checked = false;
    }

    /**
     * Rebuilds the entry list on every call, so cache sizes are read fresh. The panorama entry is
     * added only when panoramas are available, which moves the later entries by one place; the
     * dialog arrays are built from the list in order, so the click index still matches the list
     * position.
     */
    private void showResetDialog() {
        resetItems = new ArrayList<>();
        int size;

        MapCacheItem defaultMapCacheItem = new MapCacheItem();
        size = mapController.getCacheSize(MapController.MapLayerType.DEFAULT);
        // %1$s takes the first format argument, the size string from formatSize, for example 2048
        // bytes giving 缓存的地图(2K).
        defaultMapCacheItem.title = String.format("缓存的地图(%1$s)", formatSize(size));
        defaultMapCacheItem.action = new ItemAction() {
            @Override
            public void run() {
                mapController.cleanCache(MapController.MapLayerType.DEFAULT);
            }
        };
        resetItems.add(defaultMapCacheItem);

        MapCacheItem satelliteMapCacheItem = new MapCacheItem();
        size = mapController.getCacheSize(MapController.MapLayerType.SATELLITE);
        satelliteMapCacheItem.title = String.format("缓存的卫星图(%1$s)", formatSize(size));
        satelliteMapCacheItem.action = new ItemAction() {
            @Override
            public void run() {
                mapController.cleanCache(MapController.MapLayerType.SATELLITE);
                // After the satellite cache is cleaned, the view is also switched to 2D without
                // the satellite layer and redrawn, but only when a MapViewConfig instance exists.
                if (MapViewConfig.getInstance() != null) {
                    MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                    mapView.setSatellite(false);
                    mapView.onRequestRender();
                }
            }
        };
        resetItems.add(satelliteMapCacheItem);

        MapCacheItem indoorMapCacheItem = new MapCacheItem();
        size = mapController.getCacheSize(MapController.MapLayerType.INDOOR);
        indoorMapCacheItem.title = String.format("缓存的室内图(%1$s)", formatSize(size));
        indoorMapCacheItem.action = new ItemAction() {
            @Override
            public void run() {
                StreetscapeController.getInstance().cleanIndoorCache();
            }
        };
        resetItems.add(indoorMapCacheItem);

        if (StreetscapeController.getInstance().isPanoramaAvailable()) {
            MapCacheItem streetMapCacheItem = new MapCacheItem();
            size = mapController.getCacheSize(MapController.MapLayerType.STREET);
            streetMapCacheItem.title = String.format("缓存的全景图(%1$s)", formatSize(size));
            streetMapCacheItem.action = new ItemAction() {
                @Override
                public void run() {
                    StreetscapeController.getInstance().cleanStreetCache();
                }
            };
            resetItems.add(streetMapCacheItem);
        }

        MapCacheItem offlineCacheItem = new MapCacheItem();
        // The downloaded offline size comes from LocalMapUtil as a double, unlike the int sizes
        // from the map controller.
        double totalSize = LocalMapUtil.getDownloadedMapSize();
        offlineCacheItem.title = String.format("离线地图包(%1$s)", formatSize(totalSize));
        offlineCacheItem.action = new ItemAction() {
            @Override
            public void run() {
                // Removes all downloaded offline packages, clears their download state, then
                // resets the local map statistics.
                OfflineMapManager.getInstance().deleteAllMaps(0);
                OfflineMapManager.getInstance().clearDownloadState();
                LocalMapStatHelper.getInstance(activity).reset();
            }
        };
        resetItems.add(offlineCacheItem);

        MapCacheItem settingsItem = new MapCacheItem();
        settingsItem.title = "您设置过的信息";
        settingsItem.action = new ItemAction() {
            @Override
            public void run() {
                // Restores default settings: 3D gestures on, push on, image setting 0 (read back
                // as on), screen-on off, auto-download off, then resets the map view and the
                // navigation config.
                if (mapController != null) {
                    mapController.set3DGestureEnable(true);
                }
                GlobalConfig.getInstance().setmOpen3D(true);
                GlobalConfig.getInstance().setIsReceivePush(true);
                GlobalConfig.getInstance().setPoiShowImageWithoutWifi(0);
                PushPreferences.getInstance(activity).setPushEnabled(true);
                GlobalConfig.getInstance().setAllBright(false);
                GlobalConfig.getInstance().setIsAutoDownload(false);
                resetMapView();
                NavMapAdapter.resetNavConfig(activity);
            }
        };
        resetItems.add(settingsItem);

        MapCacheItem favoriteItem = new MapCacheItem();
        favoriteItem.title = "收藏夹的内容";
        favoriteItem.action = new ItemAction() {
            @Override
            public void run() {
                FavoritePois.getPoiInstance().clearAllPois();
                FavoriteRoutes.getRouteInstance().clearAllRoutes();
            }
        };
        resetItems.add(favoriteItem);

        MapCacheItem searchHisItem = new MapCacheItem();
        searchHisItem.title = "搜索历史记录";
        searchHisItem.action = new ItemAction() {
            @Override
            public void run() {
                FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
                FavoriteHistory.getSearchHistoryInstance().clearAllRouteHis();
            }
        };
        // Only search history starts checked; the other entries start unchecked, so confirming
        // without changes runs only the search-history cleanup before ResetTask's clearMapPrefs
        // call.
        searchHisItem.checked = true;
        resetItems.add(searchHisItem);

        MapCacheItem shortcutPrefsItem = new MapCacheItem();
        shortcutPrefsItem.title = "常用地点设置";
        shortcutPrefsItem.action = new ItemAction() {
            @Override
            public void run() {
                clearShortcutPrefs();
            }
        };
        shortcutPrefsItem.checked = false;
        resetItems.add(shortcutPrefsItem);

        // Parallel arrays of labels and initial states, as the multi-choice dialog builder takes
        // them.
        String[] items = new String[resetItems.size()];
        boolean[] checkedItems = new boolean[resetItems.size()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = resetItems.get(i).title;
            checkedItems[i] = resetItems.get(i).checked;
        }

        DialogInterface.OnClickListener onOkButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResetTask resetTask = new ResetTask();
                // The task reads the resetItems field, which is the same list passed here, after
                // the checkbox listener has updated its flags.
                resetTask.execute(resetItems);
            }
        };

        DialogInterface.OnClickListener onCancelButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("setting_reset_map_cancel");
            }
        };
        // Skips showing when the activity is finishing; any earlier reset dialog is dismissed
        // before a new one is built.
        if (!((Activity) activity).isFinishing()) {
            if (resetDialog != null) {
                resetDialog.dismiss();
                resetDialog = null;
            }
            resetDialog = new BMAlertDialog.Builder(activity)//
                    .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Each checkbox change is written back to the list entry at the same
                            // index, which ResetTask reads when OK is pressed.
                            resetItems.get(which).checked = isChecked;
                        }
                    })//
                    .setPositiveButton("确定", onOkButtonClickListener)//
                    .setNegativeButton("取消", onCancelButtonClickListener)//
                    .setTitle(activity.getResources().getString(R.string.setting_reset_map_title))//
                    .create();
            resetDialog.show();
        }
    }

    /**
     * 重置地图枚举的偏好设置值
     *
     * @return 是否清理成功
     */
    private boolean clearMapPrefs() {
        // Returns false only when no context is attached. Otherwise it removes the preferred SD
        // card key, sets the clear-overlay value in GlobalConfig, resets the map view and returns
        // true.
        boolean preResult = false;
        if (activity != null) {
            //先写get
            SharedPreferences sp = activity.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
            //再拿editor
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("PREFFERED_SD_CARD");
            // commit writes synchronously, which is acceptable here because ResetTask calls this
            // from its worker thread.
            editor.commit();
            GlobalConfig.getInstance().setClearOverlay(1);
            resetMapView();
            preResult = true;
        }
        return preResult;
    }

    /**
     * 将图层、地图模式、俯视角和路况恢复为默认状态
     */
    private void resetMapView() {
        // 重置图层为默认状态
        GlobalConfig.getInstance().setFavouriteLayerOnOff(true);
        // Layers are reset as well: favourites on, indoor off, then 2D mode without satellite;
        // traffic is turned off at the end.
        GlobalConfig.getInstance().setIndoorLayerOnOff(false);
        if (MapViewConfig.getInstance() != null) {
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
            mapView.setSatellite(false);
            MapStatus ms = mapView.getMapStatus();
            // Setting overlooking to 0 removes the tilt; animateTo moves the map to the changed
            // status over 300 ms.
            ms.overlooking = 0;
            mapView.animateTo(ms, 300);
            mapView.onRequestRender();
        }
        MapViewConfig.getInstance().setTraffic(false);
    }

    /**
     * 重置地图快捷设置信息
     */
    private void clearShortcutPrefs() {
        // Resets the shortcut prompts and click flags, and clears the saved home and company
        // addresses and coordinates by writing empty strings.
        Preferences prefs = Preferences.build(BaiduMapApplication.getInstance()
                .getApplicationContext());

        prefs.putBoolean("home_addr_click", false);
        prefs.putBoolean("company_addr_click", false);
        prefs.putBoolean("show_home_shortcut_dlg", true);
        prefs.putBoolean("show_company_shortcut_dlg", true);
        prefs.putBoolean(ShortcutSettingPage.homeShortcutSendKey, false);
        prefs.putBoolean(ShortcutSettingPage.companyShortcutSendKey, false);
        prefs.putBoolean("shortcut_tip_visible", true);
        prefs.putString("shortcut_home_address", "");
        prefs.putString("shortcut_home_geo", "");
        prefs.putString("shortcut_company_address", "");
        prefs.putString("shortcut_company_geo", "");

    }

    /**
     * Runs each checked entry's action in list order on a worker thread, adding each title and a
     * comma to a log string, then always calls clearMapPrefs. Example: with only search history
     * checked the string is 搜索历史记录, with its trailing comma. The result is true only when
     * clearMapPrefs succeeds, and only then is the reset logged with that string.
     */
    class ResetTask extends AsyncTask<ArrayList<MapCacheItem>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ArrayList<MapCacheItem>... params) {
            StringBuilder buffer = new StringBuilder();
            Boolean preResult;
            // Reads the resetItems field, the same list passed to execute, so the order matches
            // the dialog.
            for (int i = 0, n = resetItems.size(); i < n; ++i) {
                MapCacheItem item = resetItems.get(i);
                if (item.checked) {
                    buffer.append(item.title).append(',');
                    item.action.run();
                }
            }
            preResult = clearMapPrefs();
            if (!preResult) {
                preResult = false;
            } else {
                ControlLogStatistics.getInstance().addArg("contents", buffer.toString());
                ControlLogStatistics.getInstance().addLog("setting_reset_map_ok");
                preResult = true;
            }
            return preResult;
        }

        /**
         * After reloading, only the switch rows are rebound, so their images and texts show the
         * values the reset wrote; the other rows keep their earlier bindings.
         */
        protected void onResetFinished(Boolean v) {
            loadSettings();
            MProgressDialog.dismiss();
            if (v) {
                MToast.show(activity, "百度地图重置成功!");
            } else {
                MToast.show(activity, "百度地图重置失败请重试!");
            }
            setupToggles();
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown only when the activity is not finishing;
            // onResetFinished dismisses it either way.
            if (!((Activity) activity).isFinishing()) {
                MProgressDialog.show(SettingPage.this.getActivity(), "提示", "正在重置...", null);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean v) {
            onResetFinished(v);
            super.onPostExecute(v);
        }
    }

    /**
     * Picks a unit by thresholds of 1024. Examples: 512 gives 512B, 2048 gives 2K with no
     * decimals, 3670016 gives 3.50M, and 1610612736 gives 1.500G. Byte values are truncated to an
     * int, while the other units are rounded by DecimalFormat.
     */
    private static String formatSize(double nSize) {
        DecimalFormat df = new DecimalFormat();
        String strSize;
        if (nSize < 1024) {
            strSize = String.valueOf((int) nSize) + "B";
        } else if (nSize < 1024 * 1024) {
            df.applyPattern("0");
            double dSize = nSize / 1024.0;
            strSize = String.valueOf(df.format(dSize)) + "K";
        } else if (nSize < 1024 * 1024 * 1024) {
            df.applyPattern("0.00");
            double dSize = nSize / (1024.0 * 1024.0);
            strSize = String.valueOf(df.format(dSize)) + "M";
        } else {
            df.applyPattern("0.000");
            double dSize = nSize / (1024.0 * 1024.0 * 1024.0);
            strSize = String.valueOf(df.format(dSize)) + "G";
        }
        return strSize;
    }

    @Override
    public String getPageLogTag() {
        // Tag identifying this page in logging; matches the SettingPG prefix used in the click log
        // events.
        return "SettingPG";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off the clickable state set in onCreateView and dismisses any dialog still held,
        // so none outlives the page.
        if (container != null) {
            container.setClickable(false);
        }
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (resetDialog != null) {
            resetDialog.dismiss();
            resetDialog = null;
        }
    }
}
