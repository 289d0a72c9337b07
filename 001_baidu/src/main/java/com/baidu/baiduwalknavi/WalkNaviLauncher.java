/*
 * Drives walking navigation inside the map app: it starts the base and guidance engines, wraps the
 * shared map view for navigation, plans a walking route, and opens the route-guide page once a
 * plan succeeds. Engine progress lives in public static flags, and `initEngine` and `initGuidance`
 * report their outcome through the caller's listener. All four planning methods follow the same
 * path: prepare TTS, set start and destination on the `BNRoutePlaner` singleton, install a result
 * observer, then call `calcRoute`. A successful plan marks guidance ready, which lets
 * `playStartSound` play its prompt once until `resetGuidance` clears the state.
 */
package com.baidu.baiduwalknavi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.RouteBoundsUtils;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baiduwalknavi.ui.BWNRouteGuidePage;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.cloud.UiModuleController;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.BNaviEngineManager;
import com.baidu.walknavi.BNaviModuleManager;
import com.baidu.walknavi.comapi.mapcontrol.BNMapController;
import com.baidu.walknavi.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.walknavi.comapi.routeplan.BNRoutePlaner;
import com.baidu.walknavi.comapi.routeplan.IRouteResultObserver;
import com.baidu.walknavi.jni.control.GuidanceControl;
import com.baidu.walknavi.model.datastruct.EngineCommonConfig;
import com.baidu.walknavi.ui.routeguide.BNavigator;
import com.baidu.walknavi.ui.routeguide.control.NMapControlProxy;
import com.baidu.walknavi.util.WalkSysOSAPI;
import com.baidu.walknavi.util.jar.JarUtils;
import com.baidu.walknavi.util.pmoperation.OperationController;
import com.baidu.walknavi.util.sensor.BNSysSensorManager;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.google.protobuf.micro.MessageMicro;

public class WalkNaviLauncher {

	public static boolean walkNaviFlag = false;
	public static boolean isGuidanceStarted = false;
	/**
	 * Set before the base engine starts so a repeated `initEngine` call returns early; among the
	 * shown callbacks, only `engineInitFail` clears it again.
	 */
	public static volatile boolean isEngineInitializing = false;
	public static volatile boolean isGuidanceInitializing = false;
	/**
	 * Written from the engine's success callback rather than the UI thread; `volatile` makes the
	 * write visible to other threads.
	 */
	public static volatile boolean isEngineInitialized = false;
	/**
	 * Set by a null activity, by missing external storage, and by a failure of either engine;
	 * nothing shown sets it back to false.
	 */
	public static boolean isEngineInitFailed = false;

	/**
	 * Created lazily on the first `playStartSound` call and reused after that.
	 */
	private GuidanceControl guidanceControl;
	/**
	 * Together with `soundPlayCount`, this limits the start prompt to one play per planned route;
	 * `resetGuidance` clears both.
	 */
	private boolean guidanceReady;
	public int soundPlayCount;

	/**
	 * Marked `volatile` so that, under the double-checked locking in `getInstance`, no thread can
	 * see a partly built instance.
	 */
	private volatile static WalkNaviLauncher instance = null;

	public static WalkNaviLauncher getInstance() {
		if (null == instance) {
			synchronized (WalkNaviLauncher.class) {
				if (instance == null) {
					instance = new WalkNaviLauncher();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化引擎核心
	 */
	public void initEngine(final Activity activity, int nViewId, final BNaviEngineManager.NaviEngineInitListener naviEngineInitListener) {

		// A null activity fails right away through the listener and leaves `isEngineInitializing`
		// untouched.
		if (activity == null) {
			isEngineInitFailed = true;
			if (naviEngineInitListener != null) {
				naviEngineInitListener.engineInitFail();
			}
			return;
		}

		if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
			isEngineInitFailed = true;
			if (naviEngineInitListener != null) {
				naviEngineInitListener.engineInitFail();
			}
			return;
		}

		// A call made while an init is already running returns without calling the listener at
		// all, so that caller gets no callback.
		if (isEngineInitializing) {
			return;
		}

		isEngineInitializing = true;

		// The CUID and module context are set before the config is built; `buildEngineConfig` also
		// writes the static sdcard path that the engine setup uses.
		WalkSysOSAPI.setCuid(SysOSAPIv2.getInstance().getCuid());
		BNaviModuleManager.initContext(activity);
		EngineCommonConfig engineCommonConfig = buildEngineConfig(activity);

		BNaviEngineManager.getInstance().initBaseEngine(engineCommonConfig, nViewId, activity, new BNaviEngineManager.NaviEngineInitListener() {
			@Override
			public void engineInitSuccess() {
				isEngineInitialized = true;
				// `setupBase` is posted to the UI thread, but the caller's listener runs directly
				// on the callback thread, so it may run before `setupBase` has finished.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						BNaviModuleManager.setupBase(false);
						isEngineInitializing = true;
					}
				});
				if (naviEngineInitListener != null) {
					naviEngineInitListener.engineInitSuccess();
				}

			}

			@Override
			public void engineInitStart() {
				isEngineInitializing = true;
				if (naviEngineInitListener != null) {
					naviEngineInitListener.engineInitStart();
				}
			}

			@Override
			public void engineInitFail() {
				// Clearing the in-progress flag on failure lets a later `initEngine` call get past
				// the re-entry guard and retry.
				isEngineInitializing = false;
				isEngineInitFailed = true;
				if (naviEngineInitListener != null) {
					naviEngineInitListener.engineInitFail();
				}
			}
		});
	}

	/**
	 * 初始化诱导引擎
	 */
	public void initGuidance(final Activity activity, final BNaviEngineManager.NaviEngineInitListener naviEngineInitListener) {

		// With no external storage, this shows a toast and reports engineInitFail. The
		// null-activity case below also reports engineInitFail.
		if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {
			Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
			if (naviEngineInitListener != null) {
				naviEngineInitListener.engineInitFail();
			}
			return;
		}

		if (activity == null) {
			if (naviEngineInitListener != null) {
				naviEngineInitListener.engineInitFail();
			}
			return;
		}

		BNaviEngineManager.getInstance().initGuidanceEngine(activity, new BNaviEngineManager.NaviEngineInitListener() {
			@Override
			public void engineInitSuccess() {
				// The route planner is destroyed and guidance is set up on the UI thread; as in
				// `initEngine`, the listener may be notified before that posted work runs.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						BNRoutePlaner.destory();
						BNaviModuleManager.setupGuidance(-1);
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
				// A guidance failure sets the same static failure flag as a base-engine failure.
				// The toast is posted to the UI thread because this callback may arrive on another
				// thread.
				isEngineInitFailed = true;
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
	 * 在BNMapView中，封装MapGLSurfaceView，并指定bundle
	 */
	public MapGLSurfaceView createMapView(Context context) {

		// Screen size in pixels is handed to the map controller through this bundle.
		Bundle parmas = new Bundle();
		parmas.putInt("screen_width", SysOSAPIv2.getInstance().getScreenWidth());
		parmas.putInt("screen_height", SysOSAPIv2.getInstance().getScreenHeight());

		// Wraps the framework's shared map view. Attaching it to `BNMapViewFactory` is undone by
		// `dettachMapView` in `destroyNavi`.
		MapGLSurfaceView mapSurfaceView = BNMapController.getInstance().initMapView(context,
				MapViewFactory.getInstance().getMapView(), parmas);
		BNMapViewFactory.getInstance().attachMapView(mapSurfaceView);

		return mapSurfaceView;
	}

	/**
	 * 释放引擎核心的控制器
	 */
	public void destroyNavi() {
		// Releases the map controller, detaches the view attached in `createMapView`, then
		// releases the control proxy.
		BNMapController.destory();
		BNMapViewFactory.getInstance().dettachMapView();
		NMapControlProxy.destory();
	}

	/**
	 * 计算步行导航路线
	 * 
	 * @param activity
	 * @param startNode
	 * @param startCityID
	 * @param endNode
	 * @param endUid
	 * @param endCityID
	 */
	public void planRoute(final Activity activity, final GeoPoint startNode, int startCityID, final GeoPoint endNode, String endUid, int endCityID) {

		// A TTS state of 0 causes the player to be initialised so that voice guidance can play
		// once the route guide starts.
		if (BaseTTSPlayer.getInstance().getTTSState() == 0) {
			BaseTTSPlayer.getInstance().initPlayer();
		}

		// Coordinates go in as E6 integers, for example longitude 116.404 becomes 116404000. If
		// either position is rejected, the method returns silently with no observer, toast or
		// callback.
		boolean startok = BNRoutePlaner.getInstance().setStartPos(startNode.getLongitudeE6(), startNode.getLatitudeE6(), startCityID);
		if (!startok) {
			return;
		}

		boolean endok = BNRoutePlaner.getInstance().setDestsPos(endNode.getLongitudeE6(), endNode.getLatitudeE6(), endCityID);
		if (!endok) {
			return;
		}

		// The cloud switch is pushed into `OperationController` before querying whether an
		// operation drawable applies to the destination uid.
		boolean cloudOpen = UiModuleController.getInstance().isModuleEnabled("walknavistreet");
		OperationController.getInstance().setCloudOpen(cloudOpen);

		if (OperationController.getInstance().isOperationOpen(endUid)) {
			int id = OperationController.getInstance().getOperationDrawble(endUid);
			BNavigator.getInstance().setOperationDrawable(id);
		}

		// Calc mode 1 is set by all four planning methods.
		BNRoutePlaner.getInstance().setCalcMode(1);
		GuidanceControl locateControl = new GuidanceControl();
		locateControl.setLocateMode(3);
		locateControl.setGpsTrackFile("/track/track.txt");

		// The observer is installed before `calcRoute`, so a result that arrives quickly cannot be
		// missed.
		BNRoutePlaner.getInstance().setRouteResultObserver(new IRouteResultObserver() {

			@Override
			public void onRoutePlanYawingSuccess() {

			}

			@Override
			public void onRoutePlanYawingFail() {

			}

			@Override
			public void onRoutePlanStart() {
			}

			@Override
			public void onRoutePlanSuccess() {
				// Removing the observer first makes it one-shot. Readiness is then marked, and the
				// guide is launched with policy 1 and locate mode 3.
				BNRoutePlaner.getInstance().setRouteResultObserver(null);
				markGuidanceReady();
				WalkNaviMapManager.getInstance().enterNavMode(activity);
				launchRouteGuide(activity.getApplicationContext(), startNode, endNode, 1, 3, false);
			}

			@Override
			public void onRoutePlanFail(int res) {
				// On failure the observer stays registered; the error path shows a toast and quits
				// navigation.
				showRoutePlanError(res);

			}

			@Override
			public void onRoutePlanCanceled() {

			}
		});

		// Mode 0 with no payload plans from the positions set above; the WalkPlan methods pass
		// mode 2 with serialized bytes instead.
		BNRoutePlaner.getInstance().calcRoute(0, null);
	}

	/**
	 * 带GPS的室外步行导航算路
	 * */

	public void planRouteWithGps(final Activity activity, final GeoPoint startNode, int startCityID, final GeoPoint endNode, String endUid, int endCityID, final int isGPSNav) {

		// Same flow as `planRoute`, but the operation drawable is set before the positions. The
		// drawable is therefore applied even when a position is later rejected, and the caller's
		// `isGPSNav` becomes the locate mode.
		if (BaseTTSPlayer.getInstance().getTTSState() == 0) {
			BaseTTSPlayer.getInstance().initPlayer();
		}

		boolean cloudOpen = UiModuleController.getInstance().isModuleEnabled("walknavistreet");
		OperationController.getInstance().setCloudOpen(cloudOpen);

		if (OperationController.getInstance().isOperationOpen(endUid)) {
			int id = OperationController.getInstance().getOperationDrawble(endUid);
			BNavigator.getInstance().setOperationDrawable(id);
		}

		BNRoutePlaner.getInstance().setCalcMode(1);
		boolean startok = BNRoutePlaner.getInstance().setStartPos(startNode.getLongitudeE6(), startNode.getLatitudeE6(), startCityID);

		if (!startok) {
			return;
		}

		boolean endok = BNRoutePlaner.getInstance().setDestsPos(endNode.getLongitudeE6(), endNode.getLatitudeE6(), endCityID);
		if (!endok) {
			return;
		}

		BNRoutePlaner.getInstance().setRouteResultObserver(new IRouteResultObserver() {

			@Override
			public void onRoutePlanYawingSuccess() {

			}

			@Override
			public void onRoutePlanYawingFail() {

			}

			@Override
			public void onRoutePlanStart() {
			}

			@Override
			public void onRoutePlanSuccess() {
				BNRoutePlaner.getInstance().setRouteResultObserver(null);
				markGuidanceReady();
				WalkNaviMapManager.getInstance().enterNavMode(activity);
				launchRouteGuide(activity.getApplicationContext(), startNode, endNode, 1, isGPSNav, false);
			}

			@Override
			public void onRoutePlanFail(int res) {
				showRoutePlanError(res);
			}

			@Override
			public void onRoutePlanCanceled() {

			}
		});
		BNRoutePlaner.getInstance().calcRoute(0, null);
	}

	public void planWalkPlan(final Activity activity, MessageMicro msg, final int LocationMode) {
		// A null or non-WalkPlan message returns with nothing set and no feedback to the caller.
		if (null == msg || !(msg instanceof WalkPlan)) {
			return;
		}
		if (BaseTTSPlayer.getInstance().getTTSState() == 0) {
			BaseTTSPlayer.getInstance().initPlayer();
		}

		// The guide endpoints come from the first two `spt` values of the start and of the first
		// end entry only; values at index 0 and 1 go to longitude and latitude.
		final GeoPoint startNode = new GeoPoint(0, 0);
		startNode.setLongitudeE6(((WalkPlan) msg).getOption().getStart().getSpt(0));
		startNode.setLatitudeE6(((WalkPlan) msg).getOption().getStart().getSpt(1));

		final GeoPoint endNode = new GeoPoint(0, 0);
		endNode.setLongitudeE6(((WalkPlan) msg).getOption().getEnd(0).getSpt(0));
		endNode.setLatitudeE6(((WalkPlan) msg).getOption().getEnd(0).getSpt(1));

		// The destination uid is read from `RouteBoundsUtils`, not from the message.
		String endUid = RouteBoundsUtils.getEndNodeUid();
		boolean cloudOpen = UiModuleController.getInstance().isModuleEnabled("walknavistreet");
		OperationController.getInstance().setCloudOpen(cloudOpen);

		if (OperationController.getInstance().isOperationOpen(endUid)) {
			int id = OperationController.getInstance().getOperationDrawble(endUid);
			BNavigator.getInstance().setOperationDrawable(id);
		}

		BNRoutePlaner.getInstance().setCalcMode(1);

		// City codes come from the plan's start city and its first end city.
		boolean startok = BNRoutePlaner.getInstance().setStartPos(((WalkPlan) msg).getOption().getStart().getSpt(0), ((WalkPlan) msg).getOption().getStart().getSpt(1),
				((WalkPlan) msg).getOption().getStartCity().getCode());

		if (!startok) {
			return;
		}

		boolean endok = BNRoutePlaner.getInstance().setDestsPos(((WalkPlan) msg).getOption().getEnd(0).getSpt(0), ((WalkPlan) msg).getOption().getEnd(0).getSpt(1),
				((WalkPlan) msg).getOption().getEndCity(0).getCode());

		if (!endok) {
			return;
		}

		BNRoutePlaner.getInstance().setRouteResultObserver(new IRouteResultObserver() {

			@Override
			public void onRoutePlanYawingSuccess() {

			}

			@Override
			public void onRoutePlanYawingFail() {

			}

			@Override
			public void onRoutePlanStart() {
			}

			@Override
			public void onRoutePlanSuccess() {
				BNRoutePlaner.getInstance().setRouteResultObserver(null);
				markGuidanceReady();
				WalkNaviMapManager.getInstance().enterNavMode(activity);
				launchRouteGuide(activity.getApplicationContext(), startNode, endNode, 1, LocationMode, false);
			}

			@Override
			public void onRoutePlanFail(int res) {
				showRoutePlanError(res);
			}

			@Override
			public void onRoutePlanCanceled() {

			}
		});
		// The plan object is stored on the planner, and its serialized bytes are then passed with
		// calc mode 2.
		BNRoutePlaner.getInstance().setWalkPlan((WalkPlan) msg);
		BNRoutePlaner.getInstance().calcRoute(2, msg.toByteArray());
	}

	/**
	 * Runs the same sequence of steps as `planWalkPlan`, statement for statement.
	 */
	public void startWalkPlan(final Activity activity, MessageMicro msg, final int LocationMode) {
		if (null == msg || !(msg instanceof WalkPlan)) {
			return;
		}
		if (BaseTTSPlayer.getInstance().getTTSState() == 0) {
			BaseTTSPlayer.getInstance().initPlayer();
		}

		final GeoPoint startNode = new GeoPoint(0, 0);
		startNode.setLongitudeE6(((WalkPlan) msg).getOption().getStart().getSpt(0));
		startNode.setLatitudeE6(((WalkPlan) msg).getOption().getStart().getSpt(1));

		final GeoPoint endNode = new GeoPoint(0, 0);
		endNode.setLongitudeE6(((WalkPlan) msg).getOption().getEnd(0).getSpt(0));
		endNode.setLatitudeE6(((WalkPlan) msg).getOption().getEnd(0).getSpt(1));

		String endUid = RouteBoundsUtils.getEndNodeUid();
		boolean cloudOpen = UiModuleController.getInstance().isModuleEnabled("walknavistreet");
		OperationController.getInstance().setCloudOpen(cloudOpen);

		if (OperationController.getInstance().isOperationOpen(endUid)) {
			int id = OperationController.getInstance().getOperationDrawble(endUid);
			BNavigator.getInstance().setOperationDrawable(id);
		}

		BNRoutePlaner.getInstance().setCalcMode(1);

		boolean startok = BNRoutePlaner.getInstance().setStartPos(((WalkPlan) msg).getOption().getStart().getSpt(0), ((WalkPlan) msg).getOption().getStart().getSpt(1),
				((WalkPlan) msg).getOption().getStartCity().getCode());

		if (!startok) {
			return;
		}

		boolean endok = BNRoutePlaner.getInstance().setDestsPos(((WalkPlan) msg).getOption().getEnd(0).getSpt(0), ((WalkPlan) msg).getOption().getEnd(0).getSpt(1),
				((WalkPlan) msg).getOption().getEndCity(0).getCode());

		if (!endok) {
			return;
		}

		BNRoutePlaner.getInstance().setRouteResultObserver(new IRouteResultObserver() {

			@Override
			public void onRoutePlanYawingSuccess() {

			}

			@Override
			public void onRoutePlanYawingFail() {

			}

			@Override
			public void onRoutePlanStart() {
			}

			@Override
			public void onRoutePlanSuccess() {
				BNRoutePlaner.getInstance().setRouteResultObserver(null);
				markGuidanceReady();
				WalkNaviMapManager.getInstance().enterNavMode(activity);
				launchRouteGuide(activity.getApplicationContext(), startNode, endNode, 1, LocationMode, false);
			}

			@Override
			public void onRoutePlanFail(int res) {
				showRoutePlanError(res);
			}

			@Override
			public void onRoutePlanCanceled() {

			}
		});
		BNRoutePlaner.getInstance().setWalkPlan((WalkPlan) msg);
		BNRoutePlaner.getInstance().calcRoute(2, msg.toByteArray());
	}

	/**
	 * 显示算路失败
	 * 
	 * @param res
	 */
	private void showRoutePlanError(int res) {

		// One specific engine result code gets a network-not-connected message; every other code
		// gets a generic no-result message.
		switch (res) {
		case 805306368:
			MToast.show(MapSdk.getContext(), "网络未连接，请检查网络设置后重试");
			break;
		default:
			MToast.show(MapSdk.getContext(), "未搜索到结果");
			break;
		}
		// Both branches end navigation after the toast.
		BNavigator.getInstance().quitNav();
	}

	/**
	 * 启动导航诱导页面
	 * 
	 * @param context
	 * @param startNode
	 * @param endNode
	 * @param nRPPolicy
	 * @param isGPSNav
	 */
	private void launchRouteGuide(Context context, GeoPoint startNode, GeoPoint endNode, int nRPPolicy, int isGPSNav, boolean isRedirector) {
		// Layer mode 0 is set before the page opens. The bundle carries view mode 0, the E6
		// endpoints, the calc policy, the locate mode and a network refresh flag; `isRedirector`
		// is not read.
		NMapControlProxy.getInstance().setLayerMode(0);
		Bundle bundle = new Bundle();
		bundle.putInt("routeguide_view_mode", 0);
		bundle.putInt("start_x", startNode.getLongitudeE6());
		bundle.putInt("start_y", startNode.getLatitudeE6());
		bundle.putInt("end_x", endNode.getLongitudeE6());
		bundle.putInt("end_y", endNode.getLatitudeE6());
		bundle.putInt("calcroute_mode", nRPPolicy);
		bundle.putInt("locate_mode", isGPSNav);
		bundle.putBoolean("net_refresh", true);

		// If `JarUtils.getAsJar()` returns false, a toast is shown and navigation quits instead of
		// opening the page.
		if (!JarUtils.getAsJar()) {
			Toast.makeText(context, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
			BNavigator.getInstance().quitNav();
		} else {
			TaskManagerFactory.getTaskManager().navigateTo(context, BWNRouteGuidePage.class.getName(), null, bundle);
		}
	}

	/**
	 * 构建步行导航引擎的配置对象
	 */
	private EngineCommonConfig buildEngineConfig(Context context) {

		// Besides building the config, this stores the sdcard path in the static
		// `WalkSysOSAPI.sdcardPath`.
		String sdcardPath = SysOSAPIv2.getInstance().getSdcardPath();

		WalkSysOSAPI.sdcardPath = sdcardPath;

		EngineCommonConfig config = new EngineCommonConfig();
		config.mSearchNetMode = 1;
		config.mGuidanceNetMode = 1;
		config.mMapEngineNetMode = 1;
		config.mOtherEngineNetMode = 1;
		config.mStrProductName = "baidu_WalkNavi_SDK_FOR_Map";
		config.mRootPath = sdcardPath;
		config.mStrMapPath = StorageSettings.getInstance().getCurrentStorage().getDataPath();
		config.mStrAppFolderName = "BaiduMapcustomGear";
		int screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
		// The street picture width is capped at 800, and its height is 3/5 of that width in
		// integer math. A 1080-pixel screen gives 800×480; a 720-pixel screen gives 720×432.
		config.mStreetPicWidth = Math.min(screenWidth, 800);
		config.mStreetPicHeight = config.mStreetPicWidth * 3 / 5;
		config.mStreetPicQuality = 80;

		// The engine flag is the inverse of sensor presence, so it is true when no sensor exists.
		boolean hassensor = BNSysSensorManager.getInstance().hasSensor(context);
		config.mNoExistSensor = !hassensor;
		return config;
	}

	/**
	 * Called by each planning success callback before the guide launches.
	 */
	public void markGuidanceReady() {
		guidanceReady = true;
	}

	/**
	 * Zeroing the count lets `playStartSound` play again after the next `markGuidanceReady`.
	 */
	public void resetGuidance() {
		soundPlayCount = 0;
		guidanceReady = false;
	}

	/**
	 * 算路完成、导航就绪后播放一次提示音
	 */
	public void playStartSound() {
		if (guidanceControl == null) {
			guidanceControl = new GuidanceControl();
		}

		// The prompt plays only when guidance is ready and the count is 0. The first call after
		// readiness raises the count to 1, so later calls stay silent until `resetGuidance` runs.
		if (guidanceReady && soundPlayCount == 0) {
			soundPlayCount++;
			guidanceControl.PlaySound("百度地图将持续为您导航");
		}
	}

}
