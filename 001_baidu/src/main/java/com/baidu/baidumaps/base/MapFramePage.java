/*
 * Runs the main map screen. On a fresh entry it feeds the page arguments through a chain of
 * handlers that post map bound and map position events, then inflates the home layout with a
 * search box and nearby, route, navigation and personal buttons. The map layout comes from a
 * ViewStub inflated 500 ms after the view is created, and the red-dot hints are first computed at
 * 200 ms. They are refreshed again on EventBus events and new-message callbacks. The page
 * registers on the default EventBus in onCreateView and unregisters in onDestroyView, and it
 * carries location overlay data from pause to resume.
 */
package com.baidu.baidumaps.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.app.startup.DontKeepActivitiesCheck;
import com.baidu.baidumaps.common.app.startup.GpsAccuracyCheck;
import com.baidu.baidumaps.common.app.startup.LowStorageCheck;
import com.baidu.baidumaps.common.app.startup.OfflineNavUpgradeTip;
import com.baidu.baidumaps.common.app.startup.PromoteTip;
import com.baidu.baidumaps.common.app.startup.SdCardChoiceTip;
import com.baidu.baidumaps.common.app.startup.SdCardDataMigration;
import com.baidu.baidumaps.common.app.startup.TipsManager;
import com.baidu.baidumaps.common.app.startup.WifiAccuracyCheck;
import com.baidu.baidumaps.common.events.DiscountHintHolder;
import com.baidu.baidumaps.common.events.DiscountHintModel;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.baidumaps.common.redpoint.ShowRedPointEvent;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.TitledGeoItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.nearby.adapter.HotData;
import com.baidu.baidumaps.nearby.adapter.NearbyGridAdapter;
import com.baidu.baidumaps.nearby.hot.HotChecker;
import com.baidu.baidumaps.nearby.hot.NearbyPrefs;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.sharelocation.event.ShareEventStub;
import com.baidu.baidumaps.snow.animation.SnowAnimationManager;
import com.baidu.baidumaps.ugc.usercenter.page.NewMsgManager;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.beans.map.BubbleViewHideEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.impl.manager.DebugManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.chain.ArgHandlerChain;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RgcOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;

import de.greenrobot.event.EventBus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class MapFramePage extends BasePage implements View.OnClickListener, NewMsgManager.NewMsgListener {

	// 地图及其上的控件
	private View rootView;
	/**
	 * Stays null until layoutStubTask inflates the stub, so every use of it checks for null first.
	 */
	private DefaultMapLayout mapLayout;

	// 参数装配线
	private ArgHandlerChain<Bundle> argumentChain = new ArgHandlerChain<Bundle>();

	private View redPointImage;
	private HotData[] nearbyHotItems;
	private boolean nearbyHasHint;
	private boolean nearbyClicked = false; // 附近按钮有没有被点击
	private static LinearLayout sDebugLayout = null;
	/**
	 * These two fields are captured in onPause and replayed in onResume, so the location overlay
	 * shows the same data when the page comes back.
	 */
	private String overlayData;
	private LocationOverlay locationOverlay;

	public MapFramePage() {
		super();
		// The bound handler is added before the status handler, so the chain meets them in that
		// order.
		argumentChain.add(new MapBoundArgHandler()).add(new MapStatusArgHandler());
	}

	/**
	 * The event object itself is ignored and the hint is re-read from the holder. This returns
	 * early until onViewCreated has found redPointImage, and it can only show the nearby dot,
	 * never hide it.
	 */
	public void onEventMainThread(DiscountHintHolder event) {
		if (redPointImage == null) {
			return;
		}

		DiscountHintModel model = DiscountHintHolder.getDiscountHint();
		if (model != null && model.isVisible && (model.showNum || model.showGroupon)) {
			showNearbyHint();
		}
	}

	/**
	 * Swaps the normal bar for the location bar filled from the event, and LocationPlaceholder
	 * swaps them back. myLocationBar is only found in onCreateView, so events that arrive before
	 * then are dropped.
	 */
	public void onEventMainThread(TitledGeoItem e) {
		if (myLocationBar != null) {
			myLocationBar.initialize(getActivity(), e);
			myLocationBar.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);

		}
	}

	public void onEventMainThread(LocationPlaceholder event) {
		if (myLocationBar != null) {
			myLocationBar.release();
			myLocationBar.setVisibility(View.GONE);
			rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * This handler and the share handler both just re-evaluate the personal dot, and each does
	 * nothing until onViewCreated has set mineRedPoint.
	 */
	public void onEventMainThread(ShowRedPointEvent localMapUpdateModel) {
		if (localMapUpdateModel != null) {
			if (mineRedPoint != null) {
				updateMineRedPoint();

			}
		}
	}

	public void onEventMainThread(ShareEventStub shareLocationUpdateModel) {
		if (shareLocationUpdateModel != null) {
			if (mineRedPoint != null) {
				updateMineRedPoint();

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The map layout is rebuilt rather than resized. The old one is removed from its
	 * RelativeLayout parent, and a new one is added with rules that place it between the search
	 * box and the button box. Nothing happens if the stub has not been inflated yet.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mapLayout != null) {
			RelativeLayout parent = (RelativeLayout) mapLayout.getParent();
			parent.removeView(mapLayout);
			mapLayout = new DefaultMapLayout(getActivity());
			mapLayout.setActivity(getActivity());
			mapLayout.enableStreetBtn();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ABOVE, R.id.buttonsbox);
			params.addRule(RelativeLayout.BELOW, R.id.searchbox);
			parent.addView(mapLayout, params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(container!=null){
			container.setClickable(false);
		}
		// Arguments are handled only on a fresh entry, not when coming back, so an old bound or
		// position is not replayed. The chain is called even with null arguments, and both
		// handlers return false on null. Only non-null arguments reset the position status to
		// NORMAL.
		if (!isNavigateBack()) {
			argumentChain.handle(getPageArguments());
			if (getPageArguments() != null) {
				MapViewConfig.getInstance().setPositionStatus(
						MapViewConfig.PositionStatus.NORMAL);
			}
		}
		rootView = inflater
				.inflate(R.layout.page_mapframe, container, false);
		myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
		// Registration comes after the chain has run, but the handlers post 300 ms later, by which
		// time this page is already a subscriber.
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MyLocationBar.postPendingEvent();
		/* Here for nearby hint */
		redPointImage = view.findViewById(R.id.redpoint_img);
		// The nearby dot starts hidden, and only showNearbyHint makes it visible.
		redPointImage.setVisibility(View.GONE);

		mineRedPoint = view.findViewById(R.id.redpoint_mine);

		view.findViewById(R.id.iv_searchbox_home_magnifier).setOnClickListener(this);
		view.findViewById(R.id.tv_searchbox_home_text).setOnClickListener(this);
		view.findViewById(R.id.iv_searchbox_home_voice).setOnClickListener(this);

		view.findViewById(R.id.nearby).setOnClickListener(this);
		view.findViewById(R.id.route).setOnClickListener(this);
		view.findViewById(R.id.navi).setOnClickListener(this);
		view.findViewById(R.id.to_personal).setOnClickListener(this);

		// Both delayed tasks are removed in onDestroyView, so they never run on a torn-down view.
		view.postDelayed(refreshTask, 200);

		// 延迟加载地图布局
		view.postDelayed(layoutStubTask, 500);

		// sFirstLaunch is static, so it spans every instance in the process. The first view
		// creation skips hiding overlays, and every later one posts a HideOverlayEvent.
		if (!sFirstLaunch) {
			postHideOverlays();
		} else {
			sFirstLaunch = false;
		}

		SnowAnimationManager.getInstance().tryLaunch(getActivity(), isNavigateBack());

		if(DebugManager.isDebugEnabled()){
			addDebugButtons(rootView);
		}
	}

	private static boolean sFirstLaunch = true;

	private Runnable layoutStubTask = new Runnable() {

		@Override
		public void run() {
			if (rootView != null) {
				inflateMapLayout(rootView);
			}
		}
	};

	/**
	 * A ViewStub inflates only once and then leaves the view tree. After that, findViewById for
	 * its id returns null and a repeated call does nothing.
	 */
	private void inflateMapLayout(View container) {
		ViewStub stub = (ViewStub) container.findViewById(R.id.map_layout_stub);
		if (stub != null) {
			mapLayout = (DefaultMapLayout) stub.inflate();
			if (mapLayout != null) {
				mapLayout.setActivity(getActivity());
				mapLayout.enableStreetBtn();
			}
		}
	}

	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			loadNearbyHotItems();
			updateHintVisibility();
		}
	};

	/**
	 * Indexes the hot items by name in the adapter's static map. If two items share a name, the
	 * later one overwrites the earlier one.
	 */
	private void loadNearbyHotItems() {
		nearbyHotItems = HotData.loadAll();
		if (nearbyHotItems != null) {
			for (HotData hot : nearbyHotItems) {
				NearbyGridAdapter.hotDataMap.put(hot.name, hot);
			}
		}
	}

	/**
	 * The nearby dot is shown when some hot item is active and "附近" was never marked clicked, or
	 * else when the discount hint is visible with a count or group-buy flag. For example, with
	 * items A inactive and B active, the loop stops at B with nearbyHasHint true. nearbyHasHint
	 * keeps its old value when there are no items, and it ends false when all items are inactive.
	 */
	private void updateHintVisibility() {
		DiscountHintModel discountHintModel = DiscountHintHolder.getDiscountHint();

		if(nearbyHotItems != null){
			for(HotData hot : nearbyHotItems){
				nearbyHasHint = HotChecker.isHotActive(hot.name);
				if(nearbyHasHint)
					break;
			}
		}

		boolean nearbyBtnIsClick = NearbyPrefs.getInstance().isClicked("附近");

		if(!nearbyBtnIsClick && nearbyHasHint){
			showNearbyHint();
		}else if(discountHintModel != null && discountHintModel.isVisible && (discountHintModel.showNum || discountHintModel.showGroupon)){
			showNearbyHint();
		}

		updateMineRedPoint();
	}
	/**
	 * Found in onViewCreated; updateMineRedPoint and the personal click both assume it is already
	 * set.
	 */
	private View mineRedPoint;
	private void showNearbyHint() {
		// 附近按钮显示红点
		redPointImage.setVisibility(View.VISIBLE);
	}
	/**
	 * INVISIBLE rather than GONE keeps the dot's space in the layout, so the buttons do not shift
	 * when the dot toggles.
	 */
	private void updateMineRedPoint() {
		if (RedPointManager.getInstance().isMainMapMineRed()) {
			mineRedPoint.setVisibility(View.VISIBLE);
		} else {
			mineRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up seven overlay types from the shared map view and hands them over together in one
	 * HideOverlayEvent. The subscribers do the actual hiding.
	 */
	private void postHideOverlays() {
		PoiOverlay pOverlay = (PoiOverlay) MapViewFactory.getInstance()
				.getMapView().getOverlay(PoiOverlay.class);
		PoiBkgOverlay pbOverlay = (PoiBkgOverlay) MapViewFactory.getInstance()
				.getMapView().getOverlay(PoiBkgOverlay.class);
		BusLineOverlay bOverlay = (BusLineOverlay) MapViewFactory.getInstance()
				.getMapView().getOverlay(BusLineOverlay.class);
		RouteOverlay rOverlay = (RouteOverlay) MapViewFactory.getInstance()
				.getMapView().getOverlay(RouteOverlay.class);
		ITSRouteOverlay itsrOverlay = (ITSRouteOverlay) MapViewFactory
				.getInstance().getMapView().getOverlay(ITSRouteOverlay.class);
		CalDisOverlay cOverlay = (CalDisOverlay) MapViewFactory.getInstance()
				.getMapView().getOverlay(CalDisOverlay.class);
		RgcOverlay rgcOverlay = (RgcOverlay) MapViewFactory.getInstance()
				.getMapView().getOverlay(RgcOverlay.class);
		EventBus.getDefault().post(
				new HideOverlayEvent(pOverlay, pbOverlay, bOverlay, rOverlay,
						itsrOverlay, cOverlay, rgcOverlay));
	}

	@Override
	public void onResume() {
		super.onResume();

		// The personal dot is refreshed on every resume, because the red state may have changed
		// while another page was on top.
		updateMineRedPoint();

		// The listener added here is removed in onPause, so messages only update the dot while the
		// page is in front.
		NewMsgManager.getInstance().addListener(this);

		// Startup tips are skipped when coming back, so they are offered only on fresh entries.
		if (!isNavigateBack()) {
			showStartupTips();
		}

		showDebugLayout();
		LocationManager.setNotify(1);

		// This is null on the first resume, because only onPause sets it, so the restore is
		// skipped then.
		if (locationOverlay != null) {
			locationOverlay.setData(overlayData);
			locationOverlay.SetOverlayShow(true);
			locationOverlay.UpdateOverlay();
		}
	}

	/**
	 * The message listener is removed before the superclass pause. The location overlay and its
	 * data are then saved for onResume to restore.
	 */
	@Override
	public void onPause() {
		NewMsgManager.getInstance().removeListener(this);
		super.onPause();
		hideDebugLayout();
		locationOverlay =  (LocationOverlay) MapViewFactory.getInstance().getMapView()
				.getOverlay(LocationOverlay.class);
		overlayData = locationOverlay.getData();
	}

	/**
	 * Unregisters first so no event handler touches views being destroyed. It then closes the
	 * popup or requests a bubble hide, cancels the pending tasks, saves the map status and drops
	 * the exit dialog, all before the superclass destroys the view.
	 */
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		if (mapLayout != null) {
			if (mapLayout.isPopupWindowShowing()) {
				mapLayout.dismissPopupWindow();
			}
			if (mapLayout.isBubbleViewShow()) {
				EventBus.getDefault().post(new BubbleViewHideEvent());
			}
		}
		if (rootView != null) {
			rootView.removeCallbacks(layoutStubTask);
			rootView.removeCallbacks(refreshTask);
		}
		MapViewFactory.getInstance().saveMapStatus();
		dismissExitDialog();
		super.onDestroyView();
	}

	/**
	 * Every click, including unknown ids, calls the map view's render mode change and posts
	 * ToOtherPageEvent before dispatch.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		MapViewFactory.getInstance().getMapView().onMapRenderModeChange(0);
		EventBus.getDefault().post(new ToOtherPageEvent());

		handleClick(id);
	}

	private void handleClick(int id) {
		Bundle bundles = null;
		switch (id) {
			// The magnifier and the text share one case. Both open the search page with
			// IsVoiceSearch false, while the voice icon sets it to true.
			case R.id.iv_searchbox_home_magnifier:
			case R.id.tv_searchbox_home_text:
				bundles = new Bundle();
				bundles.putBoolean("IsVoiceSearch", false);
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
						PoiSearchPage.class.getName(), bundles);
				break;

			case R.id.iv_searchbox_home_voice:
				ControlLogStatistics.getInstance().addLog("BaseMapPG" + '.' + "voiceButton");
				bundles = new Bundle();
				bundles.putBoolean("IsVoiceSearch", true);
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
						PoiSearchPage.class.getName(), bundles);
				break;

			case R.id.nearby:
				ControlLogStatistics.getInstance().addLog("BaseMapPG" + '.' + "poiNearbySearchButton");

				StatisticsManager.getInstance().recordClick("nmv_hotn_clk");
				Bundle bundle = new Bundle();
				bundle.putString("wherefrom", "MapFramePage");
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), bundle);
				// Marks the button clicked so that later refreshes no longer show the hot-item
				// dot.
				onNearbyClicked();
				break;

			case R.id.route:
				ControlLogStatistics.getInstance().addLog("BaseMapPG" + '.' + "routeSearchButton");
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
						RouteSearchPage.class.getName());
				break;

			case R.id.navi:
				ControlLogStatistics.getInstance().addLog("BaseMapPG" + '.' + "naviSearchButton");
				// The check returns without navigating when the page is detached, because the
				// toasts below need an activity. An engine that failed to start takes priority
				// over one still starting.
				if (getActivity() == null || !isAdded()) {
					return;
				}
				if (BaiduNaviManager.sIsEngineInitialFailed) { // 初始化失败
					Toast.makeText(getActivity(), R.string.nav_can_not_use,
							Toast.LENGTH_SHORT).show();
				} else if (!BaiduNaviManager.sIsBaseEngineInitialized) { // 正在初始化
					Toast.makeText(getActivity(),
							R.string.nav_engine_is_initializing,
							Toast.LENGTH_SHORT).show();
				} else {
					TaskManagerFactory.getTaskManager().navigateTo(
							getActivity(), RouteNavigationEntrancePage.class.getName());
				}
				break;

			case R.id.to_personal:
				// The dot is cleared both on screen and in RedPointManager, so updateMineRedPoint
				// keeps it hidden until the manager reports red again.
				mineRedPoint.setVisibility(View.INVISIBLE);
				RedPointManager.getInstance().setMainMapMineRed(false);
				ControlLogStatistics.getInstance().addLog("BaseMapPG" + '.' + "ugcButton");
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
						UserCenterPage.class.getName());
				break;

			default:
				break;
		}
	}

	/**
	 * 点击了首页的附近按钮
	 */
	private void onNearbyClicked() {
		// Clears isVisible on the model the holder returns. It then records the click under the
		// same "附近" key that updateHintVisibility checks.
		DiscountHintModel discountHintModel = DiscountHintHolder.getDiscountHint();
		if (discountHintModel != null) {
			discountHintModel.isVisible = false;
			nearbyClicked = true;
		}

		NearbyPrefs.getInstance().markClicked("附近");

		// 取消红点效果
		redPointImage.setVisibility(View.GONE);
	}

	private MyLocationBar myLocationBar = null;

	@Override
	public boolean onBackPressed() {
		// Back is consumed in stages: an attached location bar closes first, then an open popup,
		// then a shown bubble. Only when none of these applies is the sticky ThirdEntryEvent
		// removed and the default back handling run.
		if (myLocationBar != null && myLocationBar.isAttached()) {
			onEventMainThread(new LocationPlaceholder());
			return true;
		}
		if (mapLayout != null) {
			if (mapLayout.isPopupWindowShowing()) {
				mapLayout.dismissPopupWindow();
				return true;
			}

			if (mapLayout.isBubbleViewShow()) {
				EventBus.getDefault().post(new BubbleViewHideEvent());
				return true;
			}
		}
		EventBus.getDefault().removeStickyEvent(ThirdEntryEvent.class);
		return super.onBackPressed();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// This is the only menu item. onOptionsItemSelected opens the exit dialog for any item
		// without checking which one was chosen.
		menu.add("退出");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showExitDialog();
		return super.onOptionsItemSelected(item);
	}

	private void showStartupTips() {
		// 插入自动检测列表中
		if (!TipsManager.isRunning()) {
			GpsAccuracyCheck gpsTip = new GpsAccuracyCheck(getActivity());
			WifiAccuracyCheck gpsWifiUserTip = new WifiAccuracyCheck(
					getActivity());
			LowStorageCheck spaceTip = new LowStorageCheck(getActivity());
			DontKeepActivitiesCheck devsettingTip = new DontKeepActivitiesCheck(
					getActivity());
			SdCardChoiceTip sdCardSelectionUserTip = new SdCardChoiceTip(
					getActivity());
			SdCardDataMigration sdCardMoveUserTip = new SdCardDataMigration(
					getActivity());
			PromoteTip promoteTip = new PromoteTip(getActivity());
			OfflineNavUpgradeTip delOldNavDataTip = new OfflineNavUpgradeTip(getActivity());

			TipsManager tipsQueue = TipsManager.getInstance();

			tipsQueue.enqueue(devsettingTip); // 开发者设置
			tipsQueue.enqueue(sdCardSelectionUserTip);// 多sd选择
			tipsQueue.enqueue(sdCardMoveUserTip);// sd转移提示
			tipsQueue.enqueue(spaceTip);// 低空间提示
			tipsQueue.enqueue(gpsTip); // gps精度提示
			tipsQueue.enqueue(gpsWifiUserTip); // wifi定位提示
			tipsQueue.enqueue(promoteTip);// 基础活动
			tipsQueue.enqueue(delOldNavDataTip);

			tipsQueue.start();
		}
	}

	@Override
	public boolean shouldOverrideCustomAnimations() {
		return false;
	}

	@Override
	public int[] getCustomAnimations() {
		return new int[4];
	}

	@Override
	public String getPageLogTag() {
		return "MapframePage";
	}

	private BMAlertDialog exitDialog = null;

	/**
	 * Any earlier dialog is dismissed first, so exitDialog holds at most one dialog. With no
	 * activity, the app exits at once without asking. OK records a statistic and exits, while
	 * cancel only records a statistic.
	 */
	private void showExitDialog() {

		// 设置dialog选择“确定”后的动作
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				StatisticsManager.getInstance().recordEvent("shd_act_s");
				BaiduMapApplication.getInstance().exitApp();
			}
		};

		// 设置dialog选择“取消”后的动作
		DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				StatisticsManager.getInstance().recordEvent("shd_act_c");
			}
		};

		int exitMsg = R.string.exit_tip;

		dismissExitDialog();
		Context context = getActivity();
		if (context != null) {
			exitDialog = new BMAlertDialog.Builder(context)
					.setTitle(R.string.exit)
					.setMessage(exitMsg)
					.setPositiveButton(R.string.dlg_ok, okButtonListener)
					.setNegativeButton(R.string.dlg_cancel,
							cancelButtonListener).create();
			exitDialog.show();
			StatisticsManager.getInstance().recordEvent("shd_act_pop");
		} else {
			BaiduMapApplication.getInstance().exitApp();
		}
	}

	/**
	 * Clearing the field makes later calls, such as the one in onDestroyView, do nothing.
	 */
	private void dismissExitDialog() {
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}
	}

	@Override
	public void onNewMsg(NewMsgManager.NewMsgModel newMsgModel) {
		updateMineRedPoint();
	}

	/**
	 * Only called when debugging is enabled. It stacks three 90×90 buttons, each calling one
	 * DebugManager action, on top of the root view, which must be a ViewGroup for the cast.
	 */
	private void addDebugButtons(View rootView) {
		LinearLayout debugBoxView = new LinearLayout(MapSdk.getContext());
		debugBoxView.setOrientation(LinearLayout.VERTICAL);
		debugBoxView.setPadding(0, 120, 0, 0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90,90);
		lp.setMargins(5, 5, 0, 5);

		Button btnRefresh = new Button(MapSdk.getContext());
		btnRefresh.setText("安");
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugManager.reloadDebugComponent();
			}
		});

		debugBoxView.addView(btnRefresh,lp);

		Button btnCallDefaultDispatch = new Button(MapSdk.getContext());
		btnCallDefaultDispatch.setText("桩");
		btnCallDefaultDispatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugManager.dispatchDebugRequest();
			}
		});

		debugBoxView.addView(btnCallDefaultDispatch,lp);

		Button btnReplaceAssetsCom = new Button(MapSdk.getContext());
		btnReplaceAssetsCom.setText("替");
		btnReplaceAssetsCom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugManager.swapEntryComponent();
			}
		});

		debugBoxView.addView(btnReplaceAssetsCom,lp);

		btnRefresh.setPadding(5, 150, 0, 0);

		((ViewGroup) rootView).addView(debugBoxView);
	}

	/**
	 * Both this method and hideDebugLayout do nothing unless debugging is enabled and sDebugLayout
	 * is set. They are called from onResume and onPause.
	 */
	public void showDebugLayout(){
		if (DebugManager.isDebugEnabled() && sDebugLayout != null) {
			sDebugLayout.setVisibility(View.VISIBLE);
		}
	}
	public void hideDebugLayout(){
		if (DebugManager.isDebugEnabled() && sDebugLayout != null) {
			sDebugLayout.setVisibility(View.GONE);
		}
	}
}
