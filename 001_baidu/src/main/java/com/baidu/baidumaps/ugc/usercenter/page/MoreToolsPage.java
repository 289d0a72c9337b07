/*
 * Builds a "more tools" page as an expandable list with two groups that are both always expanded
 * and whose group headers cannot be clicked. The first group holds fixed tool entries, some added
 * only when a cloud switch or a device check allows them. The second group is the open map section
 * and is always the last group. It starts as a title plus a loading row and is later swapped,
 * through MainHandler messages posted by OpenMapLoader, for either the fetched entry list or a
 * retry row. Child clicks are dispatched on each ToolItem's numeric id to a navigation method.
 * EventBus events received between onResume and onPause light red points on two of the entries.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.events.SuccessEvent;
import com.baidu.baidumaps.common.events.ToolItem;
import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.baidumaps.common.redpoint.ShowRedPointEvent;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.widget.BaseCommonExpandableAdapter;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.openmap.page.OpenmapDetailMapPage;
import com.baidu.baidumaps.sharelocation.controller.ShareNotificationManager;
import com.baidu.baidumaps.sharelocation.event.ShareEventStub;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;
import com.baidu.baidumaps.ugc.usercenter.remote.OpenMapLoader;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNDownloadPage;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.cloud.switcher.SwitchController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多工具页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class MoreToolsPage extends BaseGPSOffPage implements
		ExpandableListView.OnChildClickListener {

	private BaseCommonExpandableAdapter adapter;
	private Context context;
	private RelativeLayout titleBar = null; // 标题栏
	private BMAlertDialog alertDialog = null;

	private ExpandableListView listView;
	EventBus eventBus;
	/**
	 * titleBar左侧按钮
	 */
	private ImageView backButton;
	/**
	 * titleBar标题
	 */
	private TextView titleView;
	/**
	 * 分享位置的按钮
	 */
	private ToolItem shareLocationItem;
	/**
	 * 地图更新的按钮
	 */
	private ToolItem mapUpdateItem;
	/**
	 * 根视图
	 */
	private View rootView;

	/**
	 * 用于加载开放地图数据的对象
	 */
	private OpenMapLoader dataManager;
	/**
	 * 当前点击的开放地图项的索引，请求完成后传给开放地图详情页
	 */
	private int pendingIndex;

	private Handler handler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
							 Bundle bundle) {
		rootView = layoutInflater.inflate(R.layout.page_tools_ly, viewGroup, false);
		// Makes the root view consume taps on its empty areas instead of letting them pass to
		// views underneath it.
		rootView.setClickable(true);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the bus is obtained here; registration is left to onResume so that events reach the
		// page only while it is in the foreground.
		eventBus = EventBus.getDefault();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registering here and unregistering in onPause are paired, so no red-point or save event
		// is delivered while the page is paused.
		eventBus.register(this);
	}

	@Override
	public void onPause(){
		eventBus.unregister(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Before Android 4.4, broadcasting ACTION_MEDIA_MOUNTED for the current storage root makes the
	 * media scanner rescan it, so the saved file shows up to other apps.
	 */
	public void onEventMainThread(SuccessEvent saveSuccess) {
		if (saveSuccess.isSuccess()) {
			MToast.show(context, "已保存");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + StorageSettings
						.getInstance().getCurrentStorage().getRootPath())));
			}
		} else {
			MToast.show(context, "保存失败");
		}
	}

	/**
	 * Sets the map-update entry's red point and redraws the list. mapUpdateItem is never assigned
	 * in this class, so only the adapter refresh runs unless that field is set elsewhere.
	 */
	public void onEventMainThread(ShowRedPointEvent showRedPointEvent) {
		if (showRedPointEvent != null) {
			if(mapUpdateItem != null)
				mapUpdateItem.setShowRedPoint(true);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sets the share-location entry's red point and redraws the list, so a share event that
	 * arrives while the page is visible shows up at once.
	 */
	public void onEventMainThread(ShareEventStub locationEventSub) {
		if (locationEventSub != null) {
			if(shareLocationItem != null)
				shareLocationItem.setShowRedPoint(true);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The order of steps matters here. The footer is added before setAdapter, and loadMenuItems
	 * must add both groups before expandAllGroups expands them. loadOpenmapData runs last, because
	 * its cached-data path replaces the loading group that loadMenuItems has just added.
	 */
	private void initViews() {
		initTitleBar();
		listView = (ExpandableListView) rootView.findViewById(R.id.el_list);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// return true 表示该 Group 不能被点击展开，这样使得点击该 Group 无任何反应，同时也屏蔽了UI上的 Group 可点击的效果。
				return true;
			}
		});

		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null);
		listView.addFooterView(footer);
		adapter = new BaseCommonExpandableAdapter(context);
		listView.setAdapter(adapter);
		loadMenuItems();
		expandAllGroups();
		loadOpenmapData();
	}

	/**
	 * 展开全部分类
	 */
	private void expandAllGroups() {
		// Only groups that exist at this moment are expanded, which is why every path that
		// rebuilds the open map group calls this method again afterwards.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		} 
	}


	/**
	 * 加载ListView需要展示的数据及初始化开放地图的数据加载对象
	 */
	private void loadMenuItems() {
		// The loader and its handler are created here, before any fetch is made, so results from
		// loadOpenmapData or a later refresh always have a handler to post to.
		dataManager = new OpenMapLoader();
		handler = new MainHandler(this);
		dataManager.setHandler(handler);

		GlobalConfig.getInstance().getLastLocationCityCode();

		//----------------------------离线导航资源 start-----------------------------
		// 离线导航资源数据
		ArrayList<ToolItem> itemsItemInfos = new ArrayList<ToolItem>();
		ToolItem itemInfo = new ToolItem(R.string.tools_navi_download,
				R.drawable.icon_my_more_resources,
				RedPointManager.getInstance().isNaviDownloadRed(),
				7, 1);
		itemsItemInfos.add(itemInfo);
		//----------------------------违章查询 start-----------------------------
		// 违章查询资源
		if (SwitchController.getInstance().isSwitchOn("violate")) {
			itemInfo = new ToolItem(R.string.tools_traffic_violation_query,
					R.drawable.icon_my_more_traffic_violation,
					26);
			 itemsItemInfos.add(itemInfo);
		}
		//----------------------------全景 start-----------------------------
		// 全景资源
		if (ComponentManager.getComponentManager().queryComponentCloudSwitch(
				"taxi")
				&& StreetscapeController.getInstance()
						.isPanoramaAvailable()) {
			itemInfo = new ToolItem(R.string.tools_streetscape,
					R.drawable.icon_my_more_360,
					9);
			itemInfo.setType(1);
			itemsItemInfos.add(itemInfo);
		}
		//----------------------------共享位置 start-----------------------------
		// 共享位置相关资源
		itemInfo = new ToolItem(R.string.tools_share_position,
				R.drawable.icon_my_more_location,
				RedPointManager.getInstance().isShareLocationRed(),
				8, 1);
		// The item is kept so that onEventMainThread(ShareEventStub) can turn its red point on
		// after the list has been built.
		shareLocationItem = itemInfo;
		 itemsItemInfos.add(itemInfo);
		//----------------------------测距 start-----------------------------
		// 测距相关资源
		itemInfo = new ToolItem(R.string.tools_messure_distance,
				R.drawable.icon_my_more_ranging,
				12);
		itemInfo.setType(1);
		itemsItemInfos.add(itemInfo);

		//--------------------------------生活图片 start---------------------------------
		if (DialogStyleDefaults.isNoFullscreenDialog(context)) {
			itemInfo = new ToolItem(R.string.tools_species_identy,
					R.drawable.icon_my_more_life,
					16);
			itemInfo.setType(1);
			itemsItemInfos.add(itemInfo);
		}
		// This becomes group 0. The open map group added next is always the last one, and the
		// replacement methods depend on that when they call removeLastGroup.
		adapter.addGroup(itemsItemInfos);

		//----------------------------开放地图-----------------------------
		showOpenmapLoading();

	}

	/**
	 * 加载开放地图数据
	 */
	private void loadOpenmapData() {
		// If the loader needs a refresh, fetch is asynchronous and the loading group stays until
		// MainHandler receives message 3 or 4. Otherwise showOpenmapList runs at once from the
		// store's existing data.
		if (dataManager != null) {
			// 是否需要刷新
			if (dataManager.needsRefresh()) {
				dataManager.fetch();
			} else { // 如果已有数据，直接显示
				showOpenmapList();
			}
		}
	}

	/**
	 * 显示开放地图的加载中视图
	 */
	private void showOpenmapLoading() {
		// Both rows use id 23, which onChildClick does not handle, so tapping the title or the
		// loading row does nothing.
		ArrayList<ToolItem> itemsItemInfos = new ArrayList<ToolItem>();
		// 标题
		ToolItem itemInfo = new ToolItem(R.string.openmap_title,
				-1, 23);
		itemInfo.setType(2);
		itemsItemInfos.add(itemInfo);

		// 正在加载
		itemInfo = new ToolItem(R.string.openmap_loading,
				-1, 23);
		itemInfo.setType(5);

		itemsItemInfos.add(itemInfo);
		adapter.addGroup(itemsItemInfos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * titleBar上控件相关事件的初始化操作
	 */

	private void initTitleBar() {
		titleBar = (RelativeLayout) rootView.findViewById(R.id.tool_title);
		
		titleBar.findViewById(R.id.tv_topbar_right_map_layout).setVisibility(View.INVISIBLE);

		// 设置标题
		titleView = (TextView) titleBar
				.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
		titleView.setText("更多工具");

		// 返回箭头
		backButton = (ImageView) titleBar
				.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
		// Clears the loader's active flag before leaving the page.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (dataManager != null) {
						dataManager.active = false;
					}
					goBack();
			}
		});
	}

	/**
	 * 判断所在Activity是否还存活
	 * 
	 * @return
	 */
	private boolean isActivityAlive() {
		// The cast assumes context is the Activity stored by onAttach. A finishing Activity counts
		// as not alive, so no navigation is started from it.
		if (context != null && !((Activity) context).isFinishing()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断Context是否为空
	 * 
	 * @return
	 */
	private boolean isContextNull() {
		if (context != null) {
			return false;
		}
		return true;
	}

	/**
	 * 执行离线导航资源的相关操作
	 */
	private void navigateToOfflineNavi(){
		ControlLogStatistics.getInstance().addLog(
			getPageLogTag() + "." + "offNaviRes");

		// While the navigation engine is still initialising, only a toast is shown. Once it is
		// ready, the download page opens only if external storage is enabled.
		if (!BaiduNaviManager.sIsBaseEngineInitialized) {
			Toast.makeText(getActivity(), R.string.nav_engine_is_initializing,
					Toast.LENGTH_SHORT).show();
		} else {
			if (StorageSettings.getInstance().isExternalStorageEnabled()) {
				TaskManagerFactory.getTaskManager().navigateTo(
						getActivity(),
						BNDownloadPage.class.getName());
			} else {
				MToast.show(MapSdk.getContext(),"未检测到SD卡,无法使用离线导航资源");
			}
		}
	}

	/**
	 * 查看分享位置相关页面
	 */
	private void navigateToSharePosition(){
		ControlLogStatistics.getInstance().addLog(
				getPageLogTag() + "." + "sharePositionButton");
		// Resets share notifications and logs the statistics event only when the Activity is
		// usable. If it is not, nothing happens apart from the control log.
		if (!isContextNull() && isActivityAlive()) {
			ShareNotificationManager.getInstance().resetNotifications();
			// 添加统计
			StatisticsManager.getInstance().onEvent("sh_enter");

			TaskManagerFactory.getTaskManager().navigateTo(context,
					SharelocationMainPage.class.getName());
		}
	}

	/**
	 * 拼接全景页面所需的用户参数
	 */
	private String buildUserParams() {
		// Produces a query string that begins with "?". An example result is
		// "?systemtype=android&cuid=<cuid>", with "&sysbduss=<bduss>" added only for a logged-in
		// user. The caller appends it directly to a URL that has no query part.
		String params = "?systemtype=android&cuid=" + SysOSAPIv2.getInstance().getCuid();
		if (SapiAccountHelper.getInstance().isLogin2()) {
			params += "&sysbduss=" + SapiAccountHelper.getInstance().getBduss();
		}
		return params;
	}

	/**
	 * 展示全景相关页面
	 */
	private void navigateToStreetscape(){
		ControlLogStatistics.getInstance().addLog(
				"map_streetscape_userinfo_in");
		// Without a network only a toast is shown. With a network, the built URL and fixed title,
		// content-type and client-type strings are passed in a Bundle to UserCenterWebViewPage.
		if (!isContextNull() && MapSdk.getContext() != null) {
			if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
				MToast.show(MapSdk.getContext(),
						"网络未连接，检查网络后重试");
			} else {
				Bundle bundle2streetscape = new Bundle();
				String url = "https://client.portal.example/streetscape/index.html";
				url += buildUserParams();
				bundle2streetscape.putString(
						"webview_url", url);
				bundle2streetscape.putString(
						"webview_title", "全景推荐");
				bundle2streetscape
						.putString(
								"webview_content_type",
								"com.baidu.BaiduMap.STREETSCAPE_RECOMMAND_BUNDLE");
				bundle2streetscape
						.putString(
								"webview_client_type",
								"street_scape_type");
				TaskManagerFactory.getTaskManager().navigateTo(
						getActivity(),
						UserCenterWebViewPage.class.getName(),
						bundle2streetscape);
			}
		}
	}

	/**
	 * 进行违章查询
	 */
	private void navigateToIllegalQuery(){
		ControlLogStatistics.getInstance().addLog(
				getPageLogTag() + "." + "illegalQuery");
		// The base URL already ends in "?", so the optional "loc=(lng,lat)" part follows it
		// directly. Coordinates are cut to int, for example 12958000.7 becomes 12958000. If the
		// location is not valid, the query starts "?&c=" instead.
		String url = "http://portal.example/mobile/webapp/third/peccancy/nostat=1?";
		// 判断定位成功，传递中心点
		if (LocationManager.getInstance().isLocationValid()) {
			url += String.format("loc=(%s,%s)", 	(int) LocationManager.getInstance().getCurLocation(null).longitude,
					(int) LocationManager.getInstance().getCurLocation(null).latitude);
		}
		url += String.format("&c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
		url += (SysOSAPIv2.getInstance().getPhoneInfoUrl());
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		bundle.putBoolean("webview_apply_webback", true);
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
				WebShellPage.class.getName(), bundle);


	}

	/**
	 * 点击测距
	 */
	private void navigateToCalDis(){
		ControlLogStatistics.getInstance().addLog(
				getPageLogTag() + "." + "Caldis");
		TaskManagerFactory.getTaskManager().navigateTo(
				context, CalDisPage.class.getName());
	}

	/**
	 * 展示生活图片相关内容
	 */
	private void navigateToSpeciesIdentify(){
		ControlLogStatistics.getInstance().addLog(
				getPageLogTag() + "." + "Species_identify");
		String webPageType = "WebPG";

		Bundle bundle = new Bundle();
		String url = "http://portal.example/zt/happy/mobile";

		// The base URL has no "?", so one is added and the query begins "?&cityid=". The
		// coordinates are cut to int in the same way as in navigateToIllegalQuery.
		if (!url.contains("?")) {
			url += "?";
		}
		url += ("&cityid=" + GlobalConfig.getInstance().getLastLocationCityCode());
		url += ("&x=" + (int) LocationManager.getInstance().getCurLocation(null).longitude);
		url += ("&y=" + (int) LocationManager.getInstance().getCurLocation(null).latitude);
		url += "&bt=myloc";
		url += StatUrlBuilder.buildRequestParams();
		bundle.putString("webview_url",
				url);
		bundle.putString("WebPagType", webPageType);
		// The start time is stored under the same "WebPG" key that is passed as WebPagType, so the
		// two values correspond.
		PerformanceMonitor.getInstance().addStartTime(webPageType, System.currentTimeMillis());

		TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
				WebShellPage.class.getName(), bundle);
	}

	/**
	 * 获取页面LogTag
	 *
	 * @return Tag
	 */
	@Override
	public String getPageLogTag() {
		return "MoreToolPG";
	}

	/**
	 * 请求开放地图详情数据
	 *
	 */
	private void requestOpenmapInfo(ToolItem itemInfo, int index) {
		// 数据加载对象或项信息为空时直接返回
		if (dataManager == null || itemInfo == null || itemInfo.getInfo() == null) {
			return;
		}

		// The dialog's cancel listener comes from the loader, so dismissing the dialog is handled
		// by the loader itself.
		MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", dataManager.cancelListener);

		Openmap.Info info = itemInfo.getInfo();
		// 请求列表数据
		dataManager.fetchList(info.getId(), info.getDefaultGeotableId(), info.getBrand());
		// 请求完成后跳转至详情页
		pendingIndex = index;
	}

	private void refreshOpenmapList() {
		// Removes the retry group, which is the last group, and puts back the title and loading
		// rows before fetching again. expandAllGroups is needed because the new group starts
		// collapsed.
		adapter.removeLastGroup();
		// 正在加载
		showOpenmapLoading();
		expandAllGroups();
		if (dataManager != null) {
			dataManager.fetch();
		}
	}
	
	
	/**
	 * 处理ListView各Item点击事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The ids handled here are: 25 retries the open map load, 24 opens one open map entry, and
		// 7, 8, 9, 12, 16 and 26 open the tool pages. Title and loading rows use id 23 and fall to
		// default.
		ToolItem itemInfo = adapter.getChildItem(groupPosition, childPosition);

		switch(itemInfo.getId()){


			case 25:
				refreshOpenmapList();
				break;
			case 24:
				// Child 0 of the open map group is its title row, so the first entry (child 1)
				// maps to index 0 and the third entry (child 3) maps to index 2.
				requestOpenmapInfo(itemInfo, childPosition - 1);
				break;
			case 9:
				navigateToStreetscape();
				break;
			case 12:
				navigateToCalDis();
				break;
			case 8:
				// The red point is cleared both on the item and in RedPointManager, so it stays
				// off when the list is rebuilt. Unlike case 7, this case does not call
				// notifyDataSetChanged before leaving the page.
				itemInfo.setShowRedPoint(false);
				RedPointManager.getInstance().setShareLocationRed(false);
				navigateToSharePosition();
				break;
			case 7:
				navigateToOfflineNavi();
				itemInfo.setShowRedPoint(false);
				RedPointManager.getInstance().setNaviDownloadRed(false);
				adapter.notifyDataSetChanged();
				break;
			case 26:
				navigateToIllegalQuery();
				break;
			case 16:
				navigateToSpeciesIdentify();
				break;
			default:
				break;
		}
		// 始终返回true，表示事件已处理
		return true;
	}


	private void showOpenmapList() {
		// Replaces the last group, which is the loading or failed group, with a title row followed
		// by one row per Openmap.Info in the store. Null infos are skipped, so an empty store
		// leaves only the title. Every row shares the single open-map red-point flag.
		adapter.removeLastGroup();
		List<Openmap.Info> list;
		ArrayList<ToolItem> itemsInfos = new ArrayList<ToolItem>();
		list = OpenMapListStore.getInstance().getInfos();

		// title
		ToolItem itemInfo = new ToolItem(R.string.openmap_title,
				-1,  RedPointManager.getInstance().isOpenMapRed(), 23);
		itemInfo.setItemType(2);
		itemsInfos.add(itemInfo);
		for(int i=0;i<list.size();i++){
			Openmap.Info tempinfo = list.get(i);
			if(tempinfo != null){
				itemInfo = new ToolItem(tempinfo.getBrand(), tempinfo.getSrc(),R.drawable.icon_life,
						RedPointManager.getInstance().isOpenMapRed(), 24);
				itemInfo.setItemType(4);
				itemInfo.setInfo(tempinfo);
				itemsInfos.add(itemInfo);
			}
		}
		adapter.addGroup(itemsInfos);
		adapter.notifyDataSetChanged();
		expandAllGroups();
	}

	/**
	 * 显示加载失败
	 */
	private void showOpenmapLoadFailed() {
		// Replaces the last group with a title row and one retry row. The retry row uses id 25,
		// and onChildClick sends that to refreshOpenmapList.
		adapter.removeLastGroup();
		ArrayList<ToolItem> itemsInfos = new ArrayList<ToolItem>();
		OpenMapListStore.getInstance().getInfos();

		// title
		ToolItem itemInfo = new ToolItem(R.string.openmap_title,
				-1,  RedPointManager.getInstance().isOpenMapRed(), 23);
		itemInfo.setItemType(2);
		itemsInfos.add(itemInfo);

		itemInfo = new ToolItem(R.string.openmap_loadfailed,
				R.drawable.icon_life, RedPointManager.getInstance().isOpenMapRed(), 25);
		itemInfo.setItemType(3);
		itemsInfos.add(itemInfo);
		adapter.addGroup(itemsInfos);
		adapter.notifyDataSetChanged();
		expandAllGroups();
	}

	/**
	 * 打开开放地图详情页
	 */
	private void openOpenmapDetailPage() {
		// Closes the dialog opened by requestOpenmapInfo. Both bundle values are fixed at 0, and
		// the tapped entry reaches the detail page only through the shared list store's errorCode
		// field.
		MProgressDialog.dismiss();

		Bundle bundle = new Bundle();
		bundle.putInt("current_page", 0);
		bundle.putInt("current_index", 0);
		OpenMapListStore.getInstance().errorCode = pendingIndex;

		TaskManagerFactory.getTaskManager().navigateTo(
				getActivity(), OpenmapDetailMapPage.class.getName(), bundle);
	}

	/**
	 * 取数据失败
	 *
	 * @param type
	 *            失败类型，0：网络错误；2：内容为空
	 */
	private void showLoadError(int type) {
		// Any type other than 0 shows the "no data nearby" message. MainHandler passes 0 for
		// message 0 and 2 for message 2.
		MProgressDialog.dismiss();
		if (type == 0) {
			MToast.show(getActivity(), "获取数据失败，请稍后重试");
		} else {
			MToast.show(getActivity(), "抱歉，您附近暂无有效数据");
		}
	}

	/**
	 * Declared static and holding the page through a WeakReference, so that queued loader messages
	 * do not keep a closed page in memory. Once the page has been collected, messages are dropped.
	 */
	static class MainHandler extends Handler {

		WeakReference<MoreToolsPage> pageRef;

		MainHandler(MoreToolsPage outer) {
			this.pageRef = new WeakReference<MoreToolsPage>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			MoreToolsPage page = pageRef.get();
			if (page == null) {
				return;
			}

			// The message codes are: 3 shows the list, 4 shows the retry row, 0 and 2 are
			// detail-request failures, and 1 means detail data is ready.
			switch (msg.what) {
			case 3:
				page.showOpenmapList();
				break;
			case 4:
				page.showOpenmapLoadFailed();
				break;
			case 0:
				page.showLoadError(0);
				break;
			case 1:
				page.openOpenmapDetailPage();
				break;
			case 2:
				page.showLoadError(2);
				break;
			default:
				break;
			}
		}
	}

}
