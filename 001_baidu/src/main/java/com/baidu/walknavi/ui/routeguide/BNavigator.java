/*
 * Runs a walking-navigation session as a lazily created singleton that ties together the host
 * activity, its map view, system location and sensors, the route planner, the guidance engine and
 * the guidance state machine. Callers must run initContainerView, which keeps the activity and
 * creates the root container, then init, which builds the guidance UI and registers every listener
 * and receiver; startNav only succeeds after init. Sensor, location and NMEA callbacks go both to
 * the optional IBNavigatorListener and to BNRouteGuider. Guidance and map events become
 * RGViewController updates and RouteGuideFSM events, and quitNav undoes the setup and releases the
 * singleton.
 */
package com.baidu.walknavi.ui.routeguide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.GpsStatus;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.ByteUtil;
import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.base.BNSubject;
import com.baidu.walknavi.comapi.geolocate.ILocationChangeListener;
import com.baidu.walknavi.comapi.geolocate.ISensorDataChangeListener;
import com.baidu.walknavi.comapi.mapcontrol.BNMapController;
import com.baidu.walknavi.comapi.mapcontrol.BNMapObserver;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.comapi.routeguide.IGpsStatusListener;
import com.baidu.walknavi.comapi.routeguide.IRGInfoListener;
import com.baidu.walknavi.comapi.routeguide.IRGSubStatusListener;
import com.baidu.walknavi.comapi.routeguide.RouteGuideParams;
import com.baidu.walknavi.comapi.routeplan.BNRoutePlaner;
import com.baidu.walknavi.comapi.routeplan.IRouteResultObserver;
import com.baidu.walknavi.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.walknavi.model.datastruct.LocData;
import com.baidu.walknavi.model.datastruct.SensorData;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;
import com.baidu.walknavi.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.walknavi.ui.routeguide.model.RGCacheStatus;
import com.baidu.walknavi.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.walknavi.ui.routeguide.subview.ISubViewListener;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.walknavi.util.common.VolumeUtil;
import com.baidu.walknavi.util.jar.JarUtils;
import com.baidu.walknavi.util.location.BNSysLocationManager;
import com.baidu.walknavi.util.pmoperation.OperationController;
import com.baidu.walknavi.util.sensor.BNSysSensorManager;

/**
 * 导航的调度控制
 */
public class BNavigator
        implements BNMapObserver, IGpsStatusListener, IRGInfoListener, IRGSubStatusListener, ISubViewListener {

    private static final String TAG = "RouteGuide";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BNavigator me = null;


    /**
     * Compared against BNavConfig.pRGViewMode in setupUI; both modes add the same guidance layout,
     * and any other value adds none.
     */
    public static final int CONFIG_VIEW_MODE_INFLATE_MAP = 0; // 给定地图View，自行填充
    public static final int CONFIG_VIEW_MODE_NOT_INFLATE_MAP = 1; // 自行传map


    private Activity mActivity;
    private Context mContext;
    private IBNavigatorListener mBNavigatorListener;

    // views index
    public static int VIEW_INDEX_MAPVIEW = 0;
    /**
     * Child index at which setupUI inserts the guidance layout into mParentView; these indexes are
     * static and mutable, and setupUI resets them to 0, 1 and 2 in the second view mode.
     */
    public static int VIEW_INDEX_ROUTEGUIDE_UI = 0;
    public static int VIEW_INDEX_MENU = 1;
    public static int VIEW_INDEX_SPACE_SEARCH = 2;


    /**
     * Drawable id for the operation view; 0 means none, and onArriveDest and onStreetViewUpdate
     * show it only when it is non-zero and OperationController reports operation open.
     */
    private int mOperationDrawable = 0;

    /**
     * Root container created by initContainerView and returned to the host; setupUI adds the
     * guidance UI into it and dispose empties and drops it.
     */
    private FrameLayout mParentView = null;

    // 父页面是否处于可见状态
    private boolean isNaviUIPageForeground = false;
    /**
     * Cleared at the start of init and set only after every init step has returned, so a step that
     * throws leaves startNav refusing to run; quitNav resets it.
     */
    private boolean bInitialized = false;

    /**
     * Created together with the singleton and used by the phone receiver to delay volume
     * restoration.
     */
    private Handler mHandler = new Handler();

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static BNavigator getInstance() {
        if (me == null) {
            synchronized (BNavigator.class) {
                if (me == null) {
                    me = new BNavigator();
                }
            }
        }
        return me;
    }

    /**
     * Disposes the current instance if there is one and clears the reference, so the next
     * getInstance call builds a new navigator; unlike quitNav it does not unregister receivers,
     * location or sensor listeners.
     */
    public static void destory() {
        if (me != null) {

            synchronized (RGViewController.class) {
                if (me != null) {
                    me.dispose();
                }
            }
        }
        me = null;
    }

    /**
     * 释放RGViewController
     */
    public static void destroyRGViewController() {
        // Releases only the view controller singleton and leaves this navigator and its
        // registrations untouched.
        RGViewController.destory();
    }

    // 资源回收
    private void dispose() {

        // Removing the children detaches the guidance UI from the container before the reference
        // is dropped.
        if (mParentView != null) {
            mParentView.removeAllViews();
            mParentView = null;
        }
        mContext = null;
        mActivity = null;
        // 解绑RouteGuider
        unInitRouteGuider();
        // Listeners are detached from the guider before the guider is destroyed; then the view
        // controller is released and the static reference cleared, so getInstance creates a new
        // instance afterwards.
        BNRouteGuider.destory();
        RGViewController.destory();
        me = null;

    }

    /**
     * 在第一次进入导航UI前，必须先调用该方法
     */
    public View initContainerView(Activity activity, Bundle configParams, GLSurfaceView mapView) {
        // The application context serves receivers, preferences and volume, while the activity
        // itself is kept for inflating layouts and reading resources; init depends on both being
        // set here first.
        mContext = activity.getApplicationContext();
        mActivity = activity;

        // 记录一下启动时的屏幕状态
        RGCacheStatus.sOrientation = mActivity.getResources().getConfiguration().orientation;

        // 创建根视图容器
        if (mParentView != null) {
            // On a repeated entry the existing container is reused but emptied, so setupUI does
            // not stack a second guidance layout on top of the old one.
            mParentView.removeAllViews();
        } else {
            mParentView = (FrameLayout) JarUtils.inflate(mActivity, R.layout.nsdk_layout_rg_main_layout, null);
        }

        // 解析配置参数
        parseConfigParams(configParams);

        // Configuration has been parsed into BNavConfig by now, so the view mode and locate mode
        // are ready for init.
        return mParentView;
    }

    /**
     * 设置完图面，并且已设置好起终点，则可调用此方法以启动诱导Logic
     */
    public View init(Activity activity, Bundle configParams, GLSurfaceView mapView) {
        // Requires initContainerView to have run, since mActivity and mParentView are used
        // immediately; init itself does not set them.
        LogUtil.e(TAG, "init START");
        bInitialized = false;

        // 记录一下启动时的屏幕状态
        RGCacheStatus.sOrientation = mActivity.getResources().getConfiguration().orientation;

        // 根据带入参数，确定封装UI的显示
        setupUI(mapView);

        // Order matters: initRGEngine and initLocationService both read the locate mode parsed
        // earlier, the map view is configured once the UI exists, and the state machine starts
        // last, when listeners and the map are in place.
        initDebugConfig();
        forbidConflictModule();
        initRouteGuider();
        initRGEngine();
        initLocationService();
        initVolume();
        initTelephonyReceiver();
        initNavQuitReceiver();
        initMapView();
        initRouteGuideFSM();
        // Reached only if every step above returned normally.
        bInitialized = true;

        return mParentView;
    }

    public void setListener(IBNavigatorListener listener) {
        mBNavigatorListener = listener;
    }


    /**
     * Returns false without touching the UI until init has finished; otherwise it prepares the
     * first guidance info and then opens the route description window.
     */
    public boolean startNav() {
        if (!bInitialized) {
            LogUtil.e(TAG, "startNav failed.");
            return false;
        } else {
            // 初始化界面状态
            RGViewController.getInstance().initFirstRGInfo();
            // 进入界面
            RGViewController.getInstance().showRouteDescWindow();
            return true;
        }

    }

    /**
     * 解析传入的参数
     */
    private void parseConfigParams(Bundle configParams) {
        // A null bundle leaves every BNavConfig value unchanged. Bundle.getInt yields 0 for an
        // absent key, so a missing view mode selects CONFIG_VIEW_MODE_INFLATE_MAP, and a missing
        // locate mode matches no branch in initRGEngine and starts no system location.
        if (configParams != null) {
            BNavConfig.pRGViewMode = configParams.getInt("routeguide_view_mode");
            BNavConfig.pRGCalcDone = configParams.getInt("calroute_done");
            BNavConfig.pRGStartX = configParams.getInt("start_x");
            BNavConfig.pRGStartY = configParams.getInt("start_y");
            BNavConfig.pRGEndX = configParams.getInt("end_x");
            BNavConfig.pRGEndY = configParams.getInt("end_y");
            BNavConfig.pRGCalcRouteMode = configParams.getInt("calcroute_mode");
            // 定位方式参数
            BNavConfig.pRGLocateMode = configParams.getInt("locate_mode");

            LogUtil.e(TAG, "pRGLocateMode = " + BNavConfig.pRGLocateMode);

            // These two keys are read only when present, so an absent key keeps whatever
            // BNavConfig already holds instead of writing a default over it.
            if (configParams.containsKey("menu_type")) {
                BNavConfig.pRGMenuType = configParams.getInt("menu_type");
            }
            if (configParams.containsKey("net_refresh")) {
                BNavConfig.pRGNetRefreshEnable =
                        configParams.getBoolean("net_refresh");
            }
        }
    }


    /**
     * 根据当前viewmode，决定UI以及地图的创建与否
     */
    private void setupUI(GLSurfaceView mapView) {

        // For a view mode other than 0 or 1 neither branch runs and no guidance layout is added,
        // although RGViewController.initView still runs on the container below.
        if (BNavConfig.pRGViewMode == CONFIG_VIEW_MODE_INFLATE_MAP) {
            // 创建UI根试图
            View view = JarUtils.inflate(mActivity, R.layout.nsdk_layout_rg_ui_layout, null);
            // addview
            mParentView.addView(view, VIEW_INDEX_ROUTEGUIDE_UI);
        } else if (CONFIG_VIEW_MODE_NOT_INFLATE_MAP == BNavConfig.pRGViewMode) {
            VIEW_INDEX_ROUTEGUIDE_UI = 0;
            VIEW_INDEX_MENU = 1;
            VIEW_INDEX_SPACE_SEARCH = 2;
            // 创建UI根试图
            View view = JarUtils.inflate(mActivity, R.layout.nsdk_layout_rg_ui_layout, null);
            mParentView.addView(view, VIEW_INDEX_ROUTEGUIDE_UI);
        }

        // Asks for a new layout pass after the child change; the size capture registered by
        // updateUILayoutParams depends on such a pass.
        mParentView.requestLayout();

        // Passes this navigator as the ISubViewListener, which is how onExitDialogConfirm, the
        // menu callbacks and onRGSyncOperation reach this class.
        RGViewController.getInstance().initView(mActivity, mParentView, mapView, this);

        updateUILayoutParams();
    }

    /**
     * 刷新父布局参数
     */
    private void updateUILayoutParams() {
        // The container's width and height are 0 until it has been laid out, so the size is
        // captured in the next global layout pass instead of read now; every call (from setupUI
        // and from each onConfigurationChanged) registers a fresh one-shot listener.
        if (mParentView != null) {
            // 获取根视图状态
            ViewTreeObserver vto = mParentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mParentView != null) {
                        // The listener removes itself first so later layout passes do not
                        // overwrite the cached size or repeat the work.
                        mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        RGCacheStatus.sHeight = mParentView.getHeight();
                        RGCacheStatus.sWidth = mParentView.getWidth();
                        LogUtil.e(TAG, "updateCompassLocation onGlobalLayout()");
                    }
                }
            });
        }
    }


    private void initDebugConfig() {
    }

    /**
     * 将自身绑定至GuideKernel，作为诱导的订阅者
     */
    private void initRouteGuider() {
        // GPS state
        BNRouteGuider.getInstance().setGpsStatusListener(this);
        // ROUTEGUIDEInfo
        BNRouteGuider.getInstance().setRouteGuideInfoListener(this);
        // RGSubStatus
        BNRouteGuider.getInstance().setRGSubStatusListener(this);
    }

    /**
     * Detaches all three guider listeners; used by quitNav and by dispose so the guider stops
     * calling back into a released navigator.
     */
    private void unInitRouteGuider() {
        BNRouteGuider.getInstance().setGpsStatusListener(null);
        BNRouteGuider.getInstance().setRouteGuideInfoListener(null);
        BNRouteGuider.getInstance().setRGSubStatusListener(null);
    }

    /**
     * 初始化导航音量
     */
    private void initVolume() {
        // Routes hardware volume keys to the music stream while this activity is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // -1 marks that no volume was saved in an earlier session.
        int lastVolume = PreferenceHelper.getInstance(mContext).getInt("walk_sp_user_volume", -1);

        int curVolume = VolumeUtil.getCurrentVolume(mContext);
        RGCacheStatus.sBeforeNaviVolume = curVolume;
        RGCacheStatus.sCurrentVolume = curVolume;

        int defaultVolume = VolumeUtil.getDefaultVolume(mContext);
        // Example with default 5: no saved value and current 3 raises the volume to 5; no saved
        // value and current 7 leaves it at 7; saved value 4 sets 4 no matter what is current.
        // sBeforeNaviVolume keeps the level read before any of these changes.
        if (lastVolume == -1) {
            if (curVolume < defaultVolume) {
                VolumeUtil.setVolume(mContext, defaultVolume);
            }
        } else {
            VolumeUtil.setVolume(mContext, lastVolume);
        }
    }

    /**
     * 保存用户当前音量
     */
    private void restoreVolume() {
        // Writes the current stream volume under the key initVolume reads, so the next session
        // starts at the level the user ended with.
        PreferenceHelper.getInstance(mContext).putInt("walk_sp_user_volume",
                VolumeUtil.getCurrentVolume(mContext));
    }

    private void initRGEngine() {
        // Only modes 1, 2 and 3 are forwarded; any other value leaves the guider's locate mode as
        // it was.
        if (BNavConfig.pRGLocateMode == 1) {
            BNRouteGuider.getInstance().setLocateMode(1);
        } else if (BNavConfig.pRGLocateMode == 2) {
            BNRouteGuider.getInstance().setLocateMode(2);
        } else if (BNavConfig.pRGLocateMode == 3) {
            BNRouteGuider.getInstance().setLocateMode(3);
        }

        // Registered here and again in resume, and removed in quitNav, so route plan results reach
        // mRouteResultObserver only while a session is active.
        BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
    }

    /**
     * 增加来电监听
     */
    private void initTelephonyReceiver() {
        // Listens for phone-state and outgoing-call broadcasts with the highest priority an
        // IntentFilter accepts, so the guidance voice can be muted during calls.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered on the application context, so unRegisterReceiver must use the same mContext,
        // which is why quitNav unregisters before dispose clears it.
        mContext.registerReceiver(mPhoneReceiver, intentFilter);

    }

    /**
     * 反注册receiver
     */
    private void unRegisterReceiver() {
        // An unregister call on a receiver that was never registered throws
        // IllegalArgumentException, which is swallowed so quitNav can run even if init did not
        // register the receivers.
        try {
            if (mContext != null) {
                if (mPhoneReceiver != null) {
                    mContext.unregisterReceiver(mPhoneReceiver);
                }
                mContext.unregisterReceiver(mNavQuitReceiver);
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }

    }

    /**
     * Ringing and off-hook both mute the stream and flag a call to the TTS player; idle clears the
     * flag and restores the cached volume; an intent with any other or no state string changes
     * nothing.
     */
    private final BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                // 正在响铃
                LogUtil.e(TAG, "phone state change to TelephonyManager.CALL_STATE_RINGING");
                pauseTTS(context);
                BNavigatorTTSPlayer.setPhoneIn(true);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // phone 接通
                LogUtil.e(TAG, "phone state change to TelephonyManager.CALL_STATE_OFFHOOK");
                pauseTTS(context);
                BNavigatorTTSPlayer.setPhoneIn(true);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // 电话断开
                LogUtil.e(TAG, "phone state change to TelephonyManager.CALL_STATE_IDLE");
                resumeTTS(context);
                BNavigatorTTSPlayer.setPhoneIn(false);
            }
        }

        private void pauseTTS(Context context) {
            // The level is cached only when it is non-zero, so a second mute does not overwrite it
            // with 0. Example: volume 6 while ringing caches 6 and sets 0; off-hook then reads 0
            // and keeps 6; idle later restores 6.
            int curVolume = VolumeUtil.getCurrentVolume(mContext);
            LogUtil.e(TAG, "phone state sCurrentVolume=" + curVolume);
            if (curVolume != 0) {
                RGCacheStatus.sCurrentVolume = curVolume;
                VolumeUtil.setVolume(mContext, 0);
            }
        }

        private void resumeTTS(Context context) {
            LogUtil.e(TAG, "phone state sCurrentVolume=" + RGCacheStatus.sCurrentVolume);
            // The restore runs 2000 ms after the call ends, on mHandler, and uses whatever
            // sCurrentVolume holds at that moment.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    VolumeUtil.setVolume(context, RGCacheStatus.sCurrentVolume);
                }
            }, 2000);
        }

    };


    /**
     * Lets any component end navigation by broadcasting this action; it runs the same teardown as
     * confirming the exit dialog, but without the host page-jump notification.
     */
    private final BroadcastReceiver mNavQuitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.baidu.walknavi.quitnavi".equals(action)) {
                quitNav();
            }
        }
    };

    private void initNavQuitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.walknavi.quitnavi");
        mContext.registerReceiver(mNavQuitReceiver, filter);
    }


    /**
     * 初始化定位服务
     */
    private void initLocationService() {


        // 仅在GPS定位方式下开启定位及传感器服务
        if (1 == BNavConfig.pRGLocateMode) {
            // Only locate mode 1 starts system location and registers the location, NMEA and
            // sensor listeners; in any other mode none of them are registered here.
            BNSysLocationManager.getInstance().startNaviLocate(mContext);
            BNSysLocationManager.getInstance().addLocationChangeLister(mRGLocationLisnter);
            BNSysLocationManager.getInstance().addNmeaListener(mNmeaListener);
            BNSysSensorManager.getInstance().initSensor(mContext);
            BNSysSensorManager.getInstance().addSensorDataChangeListener(mRGSensorListener);
        }

    }

    /**
     * Each reading goes three ways: the external listener gets sensorData.clone(), the guider gets
     * the acceleration and orientation fields, and the compass is rotated to the heading.
     */
    private ISensorDataChangeListener mRGSensorListener = new ISensorDataChangeListener() {

        @Override
        public void onSensorDataChange(SensorData sensorData) {
            if (mBNavigatorListener != null) {
                mBNavigatorListener.notifySensorData(sensorData.clone());
            }
            // 使用模块内部RouteGuider处理
            BNRouteGuider.getInstance().UpdateSensor(sensorData.accx, sensorData.accy,
                    sensorData.accz, sensorData.heading, sensorData.pitch, sensorData.roll);

            // 更新指南针
            RGViewController.getInstance().updateRotation((float) sensorData.heading);
        }
    };

    /**
     * NMEA sentences are only passed on to the external listener; the guider does not receive
     * them.
     */
    private GpsStatus.NmeaListener mNmeaListener = new GpsStatus.NmeaListener() {

        @Override
        public void onNmeaReceived(long timestamp, String nmeadata) {
            if (mBNavigatorListener != null) {
                mBNavigatorListener.notifyNmeaData(nmeadata);
            }
        }
    };

    /**
     * Each fix goes to the external listener as a clone and to the guider's GPS input; the double
     * altitude is narrowed to float for that call.
     */
    private ILocationChangeListener mRGLocationLisnter = new ILocationChangeListener() {

        @Override
        public void onLocationChange(LocData locationChange) {
            if (mBNavigatorListener != null) {
                mBNavigatorListener.notifyLoacteData(locationChange.clone());
            }
            BNRouteGuider.getInstance()
                    .triggerGPSDataChange(locationChange.longitude, locationChange.latitude,
                            locationChange.speed, locationChange.direction,
                            locationChange.accuracy, (float) locationChange.altitude);

        }
    };

    /**
     * Turns each route planning outcome into a simple route-plan message code on the view
     * controller; success also reopens the route description unless the state machine is in
     * SpaceSearch.
     */
    private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {

        @Override
        public void onRoutePlanYawingSuccess() {
            RGViewController.getInstance().updateSimpleRoutePlanMessage(4);
        }

        @Override
        public void onRoutePlanYawingFail() {
            RGViewController.getInstance().updateSimpleRoutePlanMessage(5);
        }

        @Override
        public void onRoutePlanSuccess() {
            // In SpaceSearch only the message below is updated; in PickPoint the back-button event
            // first leaves that state, and then, as in every other state, the layer mode is set
            // and the route description window reopened.
            if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
                if ("PickPoint".equals(RouteGuideFSM.getInstance().getCurrentState())) {
                    RouteGuideFSM.getInstance().run("[返回]按钮点击");
                    NMapControlProxy.getInstance().setLayerMode(1);
                    RGViewController.getInstance().initFirstRGInfo();
                    RGViewController.getInstance().showRouteDescWindow();
                } else {
                    NMapControlProxy.getInstance().setLayerMode(1);
                    RGViewController.getInstance().initFirstRGInfo();
                    RGViewController.getInstance().showRouteDescWindow();
                }
            }
            RGViewController.getInstance().updateSimpleRoutePlanMessage(2);
        }

        @Override
        public void onRoutePlanFail(int type) {
            RGViewController.getInstance().updateSimpleRoutePlanMessage(3);
        }

        @Override
        public void onRoutePlanCanceled() {
            RGViewController.getInstance().updateSimpleRoutePlanMessage(1);
        }

        @Override
        public void onRoutePlanStart() {
            // Guidance on the old route is stopped before any new plan is computed.
            LogUtil.e(TAG, "onRoutePlanStart, MUST stopRouteGuide!");
            BNRouteGuider.getInstance().stopRouteGuide();
            RGViewController.getInstance().updateSimpleRoutePlanMessage(1);
        }
    };


    /**
     * 第一次启动导航时调用
     */

    private void initMapView() {
        // 删除全部回调
        NMapControlProxy.getInstance().deleteAllObserver();
        // All previous observers are removed first, so a repeated init does not register this
        // navigator twice.
        NMapControlProxy.getInstance().addMapObserver(this);
        // 设置为步行态地图
        NMapControlProxy.getInstance().setLayerMode(1);

        // 对于局部可移动图面，分别缓存用户级别、当前工作级别、模式
        int nLevel = 19;
        // Level 19 is cached as the user's chosen level; resume compares the live zoom against
        // this value and restores it when they differ.
        RGCacheStatus.sMapScaleLevelByUser = nLevel;
        BNRouteGuider.getInstance().setUserMapScale(nLevel);

        NMapControlProxy.getInstance().setLevel(nLevel);
        // Read back after the level is set, so the cache holds the mode the map actually reports.
        RGCacheStatus.sLayerMode = NMapControlProxy.getInstance().getLayerMode();

        NMapControlProxy.getInstance().UpdataBaseLayers();
    }

    /**
     * 恢复地图为普通状态
     */
    private void restoreMapView() {
        // 恢复为普通态地图
        NMapControlProxy.getInstance().setLayerMode(0);
        // When the map status is available, rotation, overlooking and the x and y offsets are
        // reset before it is written back; the observer is then removed so map events stop
        // reaching this navigator.
        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            st.rotation = 1;
            st.overlooking = 0;
            st.xOffset = 0;
            st.yOffset = 0;
            NMapControlProxy.getInstance().setMapStatus(st);
        }

        NMapControlProxy.getInstance().deleteMapObserver(this);
    }

    /**
     * 初始化导航有限状态机
     */
    private void initRouteGuideFSM() {
        // 设置初始状态
        RouteGuideFSM.getInstance().setInitialState("Car3D");
        // 启动初始状态
        RouteGuideFSM.getInstance().runInitialState();
        // Reports to the host on every state change: view mode 2 when the destination state is
        // "Fullview", view mode 1 for any other state.
        RouteGuideFSM.getInstance().setDestStateListener(new RouteGuideFSM.IFSMDestStateListener() {

            @Override
            public void onDestState(String destState) {

                if ("Fullview".equals(destState)) {
                    if (mBNavigatorListener != null) {
                        mBNavigatorListener
                                .notifyViewModeChanged(2);
                    }
                } else {
                    if (mBNavigatorListener != null) {
                        mBNavigatorListener.notifyViewModeChanged(1);
                    }
                }
            }
        });
    }

    private void forbidConflictModule() {
    }

    private void restoreConflictModule() {
    }

    private void exitFSM() {
    }


    /**
     * Dispatches map observer notifications by type and event code; the two type checks are
     * independent, and any type or event not listed is ignored.
     */
    @Override
    public void update(BNSubject o, int type, int event, Object arg) {
        if (1 == type) {
            switch (event) {
                // Both events refresh the control panel and reapply the map layer and base layers.
                case 257:
                case 274:
                    RGViewController.getInstance().updateControlPanelView();
                    // 设置地图状态
                    NMapControlProxy.getInstance().updateLayer(1);
                    NMapControlProxy.getInstance().UpdataBaseLayers();
                    break;
                case 262:
                    RouteGuideFSM.getInstance().run("指南针点击");
                    break;
                default:
                    break;
            }
        }
        if (2 == type) {
            switch (event) {
                // These events either refresh the control panel, hide the menu or feed a touch or
                // drag event to the state machine; 521 does both a panel refresh and the drag
                // event.
                case 514:
                    RouteGuideFSM.getInstance().run("触碰地图");
                    break;
                case 515:
                    RGViewController.getInstance().hideMenu();
                    LogUtil.e("RouteGuide", "EVENT_DOWN");
                    break;
                case 519:
                    LogUtil.e("RouteGuide", "EVENT_SCROLL");
                    RouteGuideFSM.getInstance().run("拖动地图");
                    break;
                case 520:
                    RGViewController.getInstance().updateControlPanelView();
                    break;
                case 521:
                    RGViewController.getInstance().updateControlPanelView();
                    RouteGuideFSM.getInstance().run("拖动地图");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 手机物理返回键退出导航
     */
    public void onBackPressed() {
        // With the menu open, back closes it, cancels the pending menu and panel hide timers and
        // schedules the control panel to hide after 5000 ms; otherwise it asks for confirmation
        // through the quit dialog.
        if (RGViewController.getInstance().isMenuVisible()) {
            RGViewController.getInstance().hideMenu();
            RGViewController.getInstance().cancleHideMenu();
            RGViewController.getInstance().cancleAutoHideControlPanel();
            RGViewController.getInstance().autoHideControlPanelView(5000);
        } else {
            RGViewController.getInstance().showQuitDialog();
        }
    }

    public void quitNav() {
        // 停止诱导
        BNRouteGuider.getInstance().stopRouteGuide();

        BNRoutePlaner.getInstance().deleteRouteResultObserver();

        unInitRouteGuider();

        // Has to run while mContext is still set; dispose at the end clears it, after which
        // unregistering would be skipped.
        unRegisterReceiver();

        // 保存音量
        restoreVolume();
        // 恢复地图
        restoreMapView();

        exitFSM();
        // The sensor and location listeners registered in initLocationService and resume are
        // removed before their managers are stopped or destroyed.
        BNSysSensorManager.getInstance().removeSensorDataChangeListener(mRGSensorListener);
        BNSysSensorManager.destory();
        BNSysLocationManager.getInstance().removeLocationChangeLister(mRGLocationLisnter);
        BNSysLocationManager.getInstance().removeNmeaListener(mNmeaListener);
        BNSysLocationManager.getInstance().stopNaviLocate();

        // Clearing the configuration means the next session must call initContainerView again to
        // parse fresh parameters.
        BNavConfig.clear();

        // 资源回收
        RGViewController.destory();
        NMapControlProxy.destory();
        RouteGuideFSM.destory();

        restoreConflictModule();

        // The host listener is dropped so callbacks still in flight, such as posted menu
        // runnables, no longer reach the host.
        setListener(null);
        bInitialized = false;
        // Runs last because it clears the context and the static instance, which the steps above
        // still rely on.
        dispose();

    }

    public void resume() {
        // Skipped when there is no activity or it is finishing, so a page being closed does not
        // restart sensors or guidance.
        if (mActivity != null && !mActivity.isFinishing()) {
            isNaviUIPageForeground = true;

            // Sensors are set up again because pause uninitializes them; location listeners are
            // not touched by pause and so need no re-registration here.
            BNSysSensorManager.getInstance().initSensor(mContext);
            BNSysSensorManager.getInstance().addSensorDataChangeListener(mRGSensorListener);

            BNMapController.getInstance().onResume();

            int nLevel = NMapControlProxy.getInstance().getZoomLevel();
            // Example: a live zoom of 17 with a cached user level of 19 sets both the guider's
            // user scale and the map back to 19.
            if (RGCacheStatus.sMapScaleLevelByUser != nLevel) {
                LogUtil.e(TAG,
                        "resume: curLevel " + nLevel + ", cached level " + RGCacheStatus.sMapScaleLevelByUser);
                nLevel = RGCacheStatus.sMapScaleLevelByUser;
                BNRouteGuider.getInstance().setUserMapScale(nLevel);
                NMapControlProxy.getInstance().setLevel(nLevel);
            }

            BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);

            // 触控地图
            BNMapController.getInstance().attachMapTouchListener();

            // The GPS settings dialog is shown only when system GPS is off and the session uses
            // locate mode 1.
            if (!BNSysLocationManager.getInstance().isGpsEnabled() && BNavConfig.pRGLocateMode
                    == 1) {
                RGViewController.getInstance().showGPSSettingDialog();
            } else {
                RGViewController.getInstance().dismissGPSSettingDialog();
            }

            String strCurState = RouteGuideFSM.getInstance().getCurrentState();
            LogUtil.e("RouteGuide", "resume, current state = " + strCurState);
            // Coming back from the route detail or route plan states restarts guidance and sends
            // the back-button event so the state machine leaves them.
            if ("RouteDetail".equals(strCurState) || "RoutePlan"
                    .equals(strCurState)) {
                BNRouteGuider.getInstance().startRouteGuide();
                RouteGuideFSM.getInstance().run("[返回]按钮点击");
            }

            if (!"SpaceSearch".equals(strCurState)) {
                NMapControlProxy.getInstance().setLayerMode(1);
            }


            // 首先通过判断方向确定地图state
            onConfigurationChanged(mActivity.getResources().getConfiguration());
            // 启动初始状态
            RouteGuideFSM.getInstance().runInitialState();

        }
    }

    /**
     * Only the sensors and the map are paused; the location and NMEA listeners stay registered,
     * and receivers keep running.
     */
    public void pause() {
        BNSysSensorManager.getInstance().removeSensorDataChangeListener(mRGSensorListener);
        BNSysSensorManager.getInstance().uninitSensor();

        BNMapController.getInstance().onPause();

        isNaviUIPageForeground = false;
    }

    // 横竖屏切换
    public void onConfigurationChanged(Configuration newConfig) {

        // Ignored once dispose has cleared the activity and context.
        if (mActivity != null && mContext != null) {
            /**
             * 根据横竖屏切换地图大小
             */
            resizeGlSurfaceView();
            // 更新父布局参数
            updateUILayoutParams();

            int newOrientation = newConfig.orientation;
            // The state machine is notified only on a real orientation change against the cached
            // value; a change of size or other settings only resizes the map and recaptures the
            // container size.
            if (newOrientation != RGCacheStatus.sOrientation) {
                LogUtil.e(TAG, "Orientation changed!");
                RGCacheStatus.sOrientation = newOrientation;

                RGViewController.getInstance().onOrientationChanged(newConfig);

                RouteGuideFSM.getInstance().run("收到横竖屏变化消息");
            }


        }

    }

    /**
     * 横竖屏切换改变MapView大小
     */
    private void resizeGlSurfaceView() {
        LogUtil.e(TAG, "resizeGlSurfaceView");
        int w = ScreenUtil.getWidth(mContext);
        // The map window covers the full screen width and the screen height minus the status bar;
        // for example a 1080x1920 screen with a 72 px status bar gives right 1080 and bottom 1848.
        int h = ScreenUtil.getHeight(mContext) - ScreenUtil.getStatusBarHeight(mActivity);

        MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            st.winRound.left = 0;
            st.winRound.top = 0;
            st.winRound.bottom = h;
            st.winRound.right = w;
            NMapControlProxy.getInstance().setMapStatus(st);
        }
    }

    // GPS服务状态处理
    @Override
    public void onGpsServiceProcess(final Message msg) {
        LogUtil.e("RouteGuide", "onGpsServiceProcess");
        // While the page is in the background the GPS dialog is left alone; resume checks the same
        // condition when the page returns.
        if (isNaviUIPageForeground) {
            if (!BNSysLocationManager.getInstance().isGpsEnabled()
                    && BNavConfig.pRGLocateMode == 1) {
                RGViewController.getInstance().showGPSSettingDialog();
            } else {
                RGViewController.getInstance().dismissGPSSettingDialog();
            }
        }
    }

    @Override
    public void onGpsStatusChange(Message msg) {
        // msg.arg1 carries the GPS status, which goes to the host listener and the view controller
        // alike.
        if (mBNavigatorListener != null) {
            mBNavigatorListener.notifyGPSStatusData(msg.arg1);
        }
        RGViewController.getInstance().updateGPSStatus(msg.arg1);
    }

    /**
     * 触发重新路线规划，在进入规划计算前
     */
    @Override
    public void onRoutePlanYawing(Message msg) {
        // The state machine sees the off-route event first, then the host is told a re-route
        // request has started.
        RouteGuideFSM.getInstance().run("收到偏航开始的消息");
        if (mBNavigatorListener != null) {
            mBNavigatorListener.onYawingRequestStart();
        }

        // 展示正在算路图标
        RGViewController.getInstance()
                .updateSimpleRoutePlanMessage(3);
    }


    @Override
    public void onRouteFarAway(Message msg) {
        // 展示线路太远图标
        RGViewController.getInstance()
                .updateSimpleRoutePlanMessage(2);
    }



    /**
     * 触发重新路线规划，在规划计算结束后
     */
    @Override
    public void onReRouteComplete(Message msg) {

        // The state machine event is sent only while the page is in the foreground, while the host
        // and view controller are always updated.
        if (isNaviUIPageForeground) {
            RouteGuideFSM.getInstance().run("收到偏航算路成功消息");
        }

        if (mBNavigatorListener != null) {
            mBNavigatorListener.onYawingRequestSuccess();
        }

        // 展示成功图标
        RGViewController.getInstance()
                .updateSimpleRoutePlanMessage(4);
    }

    @Override
    public void onArriveDestNear(Message msg) {
        LogUtil.e(TAG, "onArriveDestNear");
    }


    /**
     * 到达终点
     */
    @Override
    public void onArriveDest(Message msg) {
        LogUtil.e(TAG, "onArriveDest");

        RGViewController.getInstance().showExitDialogWhenArrival();
        RGViewController.getInstance().showArriveDestView();

        // The operation view is added only when a drawable id is set and operation is open.
        if (getOperationDrawable() != 0 && OperationController.getInstance().isOperationOpen()) {
            RGViewController.getInstance().updateOperationView(getOperationDrawable());
        }
    }

    /**
     * 导航过程中诱导信息更新的处理方法
     */
    @Override
    public void onSimpleGuideInfoUpdate(Message msg) {
        LogUtil.e(TAG, "onSimpleGuideInfoUpdate");
        Bundle simpleGuideData = new Bundle();
        // The guider fills a fresh bundle each time; nothing is shown when its update type is the
        // invalid or hide value.
        BNRouteGuider.getInstance().getSimpleMapInfo(simpleGuideData);
        if (RouteGuideParams.GuideInfoUpdateType.NE_GUIDEMAP_UPDATE_TYPE_INVALID
                != simpleGuideData.getInt("simpleUpdateType")
                && RouteGuideParams.GuideInfoUpdateType.NE_GUIDEMAP_UPDATE_TYPE_HIDE
                != simpleGuideData.getInt("simpleUpdateType")) {
            int remainDist = simpleGuideData.getInt("nRemainDist");
            int startDist = simpleGuideData.getInt("nStartDist");
            // The full bundle is stored in the model's static field before the model builds the
            // display data for remaining and start distance.
            RGSimpleGuideModel.sSimpleGuideBundle = simpleGuideData;
            Bundle data = RGSimpleGuideModel.getInstance().getData(
                    1, remainDist, startDist);
            RGViewController.getInstance().updateSimpleGuideInfo(data);
        }
    }

    @Override
    public void onRemain_Info_Update(Message msg) {
        // msg.arg1 is passed as the remaining distance and msg.arg2 as the remaining time to the
        // model's second data kind.
        int distance = msg.arg1;
        int time = msg.arg2;
        Bundle data = RGSimpleGuideModel.getInstance().getData(
                2, distance, time);
        RGViewController.getInstance().updateSimpleGuideInfo(data);
    }

    /**
     * 更新实景信息
     */
    @Override
    public void onStreetViewUpdate(Message msg) {
        // Only a non-null, non-empty image array is converted; new String(bytes) decodes it with
        // the platform's default charset before ByteUtil.convert.
        byte[] bytes = BNRoutePlaner.getInstance().getCurPanoImage();
        if (bytes != null && bytes.length > 0) {
            RGViewController.getInstance().updateStreetView(ByteUtil.convert(new String(bytes)));
        }
        if (getOperationDrawable() != 0 && OperationController.getInstance().isOperationOpen()) {
            RGViewController.getInstance().updateOperationView(getOperationDrawable());
        }
    }

    public int getOperationDrawable() {
        return mOperationDrawable;
    }

    public void setOperationDrawable(int mOperationDrawable) {
        this.mOperationDrawable = mOperationDrawable;
    }

    /**
     * 更新指南针信息
     */
    @Override
    public void onCompassInfoUpdate(Message msg) {
        Bundle data = new Bundle();
        // The view is updated only when the planner reports that it filled the bundle.
        boolean bRet = BNRoutePlaner.getInstance().GetCompassGuideInfo(data);
        if (bRet) {
            RGViewController.getInstance().updateCompassInfo(data);
        }
    }


    /**
     * 接受退出弹层消息
     */
    @Override
    public void onExitDialogConfirm() {
        // The host is notified first, because quitNav clears mBNavigatorListener; the locate mode
        // travels with the page jump.
        if (mBNavigatorListener != null) {
            mBNavigatorListener.onPageJump(1,
                    BNavConfig.pRGLocateMode);
        }

        quitNav();
    }

    @Override
    public void onMenuSelectedRoutePlan() {
        if (mBNavigatorListener != null) {
            // The page jump is posted through RGViewController's mainUIHandler rather than made
            // directly, so it runs later on that handler's thread.
            RGViewController.getInstance().mainUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    mBNavigatorListener.onPageJump(3, null);
                }
            });
        }
    }

    @Override
    public void onMenuSelectedRouteDetail() {
        if (mBNavigatorListener != null) {
            RGViewController.getInstance().mainUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    mBNavigatorListener.onPageJump(4, null);
                }
            });
        }
    }

    /**
     * 对Text对话框所有按钮处理
     */
    @Override
    public void onRGSyncOperation(Message msg) {
        // Only the operation type 4 is handled, and only when a host listener is set; every other
        // type is ignored.
        int type = msg.arg1;
        // 立即导航
        if (4 == type) {
            if (mBNavigatorListener != null) {
                mBNavigatorListener.notifyStartNav();
            }
        }
    }

}
