/*
 * Drives the route result detail page around one RouteSearchParam, sending searches through the
 * RouteSearchModel singleton and turning the model's notifications into EventBus posts, scheduler
 * calls and map overlay changes. The constructor registers the controller as a model observer, and
 * unregisterController undoes that and clears several shared model fields. When the model
 * notifies, update reads the response from SearchResolver and has the model parse it against
 * searchParam. On success, dispatchResult handles the flag. savedCarStrategy holds the strategy
 * last restored or confirmed by a result, so a failure can roll searchParam back to it. The
 * bundles and intents built here carry searchParam under "param" for the next page or a later
 * restoreState.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteHistoryUtils;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteSearchScheduler;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 导航结果详情页控制层
 */
public class RouteResultDetailController extends RouteResultBaseController {
	/** 封装路线搜索算路参数 */
	private RouteSearchParam searchParam = null;

	/** 保存设置的驾车策略，算路失败时恢复 */
	private int savedCarStrategy = 0;

	/**
	 * One event object is reused for every post. Each post overwrites its code, and payload is
	 * written only on the flag 9 path.
	 */
	private RouteEvent routeEvent = null;

	/**
	 * Starts at 18 and is replaced by restoreState or setResultType. Several methods below act
	 * only when it is 18 or 9.
	 */
	private int resultType = 18;

	/** 已经选择的车模式下的路线 */
	private int carFocus = 0;
	
	/**
	 * Set by startSearch and cleared by the first flag 18 result, so only the result of an
	 * explicit search resets the scheduler's executed flag before postStatus.
	 */
	private boolean searchStarted = false;

	public int getCarFocus() {
		return carFocus;
	}

	public void setCarFocus(final int carFocus) {
		this.carFocus = carFocus;
	}

	/**
	 * Because registration happens here, results arrive as soon as the object exists.
	 * unregisterController must be called to stop them.
	 */
	public RouteResultDetailController() {
		initState();
		registerController();
	}

	public void registerObserver(Observer observer) {
		addObserver(observer);
	}

	/**
	 * 初始化算路参数和事件对象
	 */
	private void initState() {
		// searchParam is created once and later filled in place by restoreState, so a reference
		// handed out by getSearchParam keeps seeing the current values.
		if (this.searchParam == null) {
			this.searchParam = new RouteSearchParam();
		}
		this.routeEvent = new RouteEvent();
	}

	/** 获得当前算路参数 */
	public RouteSearchParam getSearchParam() {
		return searchParam;
	}

	/** 获取当前算路策略 */
	public int getCarStrategy() {
		return searchParam.mCarStrategy;
	}

	/** 设置当前算路策略 */
	public void setCarStrategy(final int carStrategy) {
		searchParam.mCarStrategy = carStrategy;
	}

	/**
	 * 启动路线方案搜索
	 * 
	 * @param sug
	 * @return 算路接口返回调用结果
	 */
	public boolean startSearch(final HashMap<String, Object> sug, final int searchType) {
		// The suggestion log travels inside searchParam, and searchStarted marks that the next
		// flag 18 result answers this call. searchType is passed to searchCarRoute unchanged, and
		// the model's boolean is returned as is.
		searchParam.sugLog = sug;
		searchStarted = true;
		return RouteSearchModel.getInstance().searchCarRoute(searchParam, searchType);
	}

	/** 参数不变，直接重新请求算路 */
	public boolean requestFootRoute() {
		return RouteSearchModel.getInstance().searchFootRoute(searchParam);
	}

	/** 参数不变，直接重新请求算路 */
	public boolean requestBusRoute() {
		return RouteSearchModel.getInstance().searchBusRoute(searchParam);
	}

	/** 界面恢复状态的时候，将某些数据源中的数据读出来进行展现 */
	public void restoreState(final Bundle bundle) {
		if (bundle != null) {
			RouteSearchParam param;
			// Uses the parameter carried in the bundle and falls back to the one held by
			// RouteSearchModel, which createBusBundle and createRailBundle store.
			if (bundle.containsKey("param")) {
				param = (RouteSearchParam) bundle.getParcelable("param");
			} else {
				param = RouteSearchModel.getInstance().getRouteSearchParam();
			}
			// Copying into the existing object keeps its identity. savedCarStrategy is reset so
			// that a later failure rolls back to the restored strategy.
			searchParam.copy(param);
			savedCarStrategy = searchParam.mCarStrategy;
			if (bundle.containsKey("routeType")) {
				resultType = bundle.getInt("routeType");
			}
			// This is read after routeType, so result_type wins when both keys exist. For example,
			// routeType 9 with result_type 10 gives resultType 10. With neither key, the previous
			// value stays.
			if (bundle.containsKey("result_type")) {
				resultType = bundle.getInt("result_type");
			}
			// Every restore from a non-null bundle adds the restored parameter to route history.
			RouteHistoryUtils.addRouteHistory(searchParam);
			// fromPage is static, so setting or clearing it here changes the value every
			// controller sees.
			if (bundle.containsKey("from")) {
				setFromPage(bundle.getString("from"));
			} else {
				setFromPage(null);
			}
		}
	}

	/** 获得当前算路结果类型 */
	public int getResultType() {
		return resultType;
	}

	public void setResultType(final int resultType) {
		this.resultType = resultType;
	}

	/** 填充当前车模式下路线的ListItem数据源 */
	public void setCarListItems(final ArrayList<HashMap<String, Object>> listItem) {
		RouteResultUtils.fillRouteSteps(listItem);
	}

	/** 填充当前步行路线的详细ListItem数据源 */
	public void setFootListItems(final ArrayList<HashMap<String, Object>> listItem) {
		WalkPlanUtils.buildRouteItems(listItem);
	}

	/**
	 * 获取当前算路结果对应的列表数据
	 * 
	 * @param selectId
	 * @param index
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getListItems(final int selectId, final int index) {
		// Groups are built for the car strategy currently stored in searchParam.
		return RouteUtils.buildRouteGroupItems(selectId, getCarStrategy(), index);
	}

	/**
	 * 创建以步行为起始页面的步行指南页（一览图）组建显示所需的Intent
	 * 
	 * @param context 上下文环境
	 * @return 跳转所需的Intent，无步行方案时为null
	 */
	public Intent createWalkMapIntent(final Context context) {
		// Returns null when WalkPlanUtils has no walk plan, so callers must check the result
		// before using it.
		Intent intent = null;
		final WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
		if (walkPlan != null) {
			intent = new Intent();
			final Bundle bundle = new Bundle();
			bundle.putBoolean("isRouteResultDetailMap", true);
			// Both result_type and routeType are 9 here. createMapIntent instead sends the current
			// resultType with routeType 18, and restoreState gives result_type precedence.
			bundle.putInt("result_type", 9);
			bundle.putParcelable("param", searchParam);
			bundle.putInt("routeType", 9);
			intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", bundle);
			intent.setAction("com.baidu.BaiduMap.map_act_view_route");
		}
		return intent;
	}

	/** 创建以驾车为起始页面的导航一览图（一览图）组建显示所需的Intent */
	public Intent createMapIntent(final Context context) {
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isRouteResultDetailMap", true);
		bundle.putInt("result_type", getResultType());
		bundle.putParcelable("param", searchParam);
		bundle.putInt("routeType", 18);
		intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", bundle);
		intent.setAction("com.baidu.BaiduMap.map_act_view_route");
		return intent;
	}

	public int getWalkPlanIndex() {
		// Returns the walk plan's total distance from WalkPlanUtils, or 0 when there is no walk
		// plan.
		int index = 0;
		final WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
		if (walkPlan != null) {
			index = WalkPlanUtils.getTotalDistance(walkPlan);
		}
		return index;
	}

	/** 注册控制层对数据层的监听 */
	public void registerController() {
		RouteSearchModel.getInstance().registerObserver(this);
	}

	/** 注销控制层对数据层返回数据的监听 */
	public void unregisterController() {
		RouteSearchModel.getInstance().unregisterObserver(this);
		// These shared model fields are null after this call, for every user of the model.
		RouteSearchModel.getInstance().startSuggestion = null;
		RouteSearchModel.getInstance().endSuggestion = null;
		RouteSearchModel.getInstance().addrListResult = null;
	}

	@Override
	public void update(Observable observable, Object arg) {
		// Flag 19 goes through the bus parser, and every other flag is treated as a JSON string.
		// Both fetch the raw result from SearchResolver for the same flag.
		Integer requestFlag = (Integer) arg;
		if (observable instanceof SearchModel) {
			if (19 != requestFlag) {
				String response = (String) SearchResolver.getInstance().querySearchResult(requestFlag, 0);
				handleJsonResult(response, requestFlag);
			} else {
				handleBusResult(requestFlag);
			}
		}
	}

	/** 数据请求异步线程的回调数据通知 */
	private void handleBusResult(final int requestFlag) {
		// Parsing happens before the progress dialog is dismissed, and the dialog is kept only for
		// flag 13. Dispatch runs only when parsing succeeds.
		String response = (String) SearchResolver.getInstance().querySearchResult(requestFlag, 0);
		boolean succ = RouteSearchModel.getInstance().parseBusResult(response, requestFlag,
				true, searchParam);
		if (requestFlag != 13) {
			MProgressDialog.dismiss();
		}
		if (succ) {
			dispatchResult(requestFlag);
		}
	}

	/** 当前数据请求异步线程的回调数据通知 */
	private void handleJsonResult(final String response, final int requestFlag) {
		// Unlike the bus path, the dialog is dismissed before parsing (except for flag 7), so a
		// parse failure still closes it.
		if (requestFlag != 7) {
			MProgressDialog.dismiss();
		}
		boolean succ = RouteSearchModel.getInstance().parseResult(response, requestFlag, true,
				searchParam);
		if (succ) {
			dispatchResult(requestFlag);
		}
	}

	private void dispatchResult(final int requestFlag) {
		switch (requestFlag) {
		// Flags 9, 10 and 19 each post the same event instance with a fixed code. Subscribers read
		// its fields at post time, since later posts overwrite them.
		case 9:
			routeEvent.code = 1013;
			routeEvent.payload = 9;
			EventBus.getDefault().post(routeEvent);
			break;
		case 10:
			routeEvent.code = 1024;
			EventBus.getDefault().post(routeEvent);
			break;
		case 18:
			// Only the first result after startSearch clears the executed flag before postStatus,
			// and scheduled refresh results skip that reset. In both cases the flag is set to true
			// afterwards.
			if (searchStarted) {
				RouteSearchScheduler.getInstance().setSearchExecuted(false);
				searchStarted = false;
			}
			RouteSearchScheduler.getInstance().postStatus();
			RouteSearchScheduler.getInstance().setSearchExecuted(true);
			// Example: saved 0, then setCarStrategy(2) and a flag 18 result gives saved 2. Had a
			// flag 0 failure come instead, the strategy would go back to 0.
			savedCarStrategy = searchParam.mCarStrategy;
			break;
		case 19:
			routeEvent.code = 1025;
			EventBus.getDefault().post(routeEvent);
			break;
		// Before posting the failure event with code 0, the strategy is rolled back to the saved
		// one (that of the restored parameter or the last car result) if they differ.
		case 0:
			if (savedCarStrategy != searchParam.mCarStrategy) {
				// Error 处理分发算路失败消息
				searchParam.mCarStrategy = savedCarStrategy;
			}
			postRouteError(RouteSearchModel.getInstance().searchError);
			break;
		default:
			break;
		}
	}

	/** 执行状态的保存 */
	public Bundle saveState() {
		// Only the parameter and the from page are stored, not resultType. A restore from this
		// bundle therefore keeps whatever resultType the controller already has.
		Bundle bundle = new Bundle();
		bundle.putParcelable("param", searchParam);
		if (getFromPage() != null) {
			bundle.putString("from", getFromPage());
		}
		return bundle;
	}

	/**
	 * 根据类型在地图上聚焦路线
	 * 
	 * @param index
	 * @param stackIdx
	 * @param isNeedOverview
	 */
	public void focusRouteItem(final int index, final int stackIdx, final boolean isNeedOverview) {
		// A stackIdx of 0 selects the route at index under the current result type, and 2 shows
		// the whole car route with no segment (-1, null). Any other value does nothing.
		if (stackIdx == 0) {
			RouteOverlayManager.getInstance().selectRoute(index, getResultType());
		} else if (stackIdx == 2) {
			RouteOverlayManager.getInstance().showCarRoute(-1, null, isNeedOverview);
		}
	}

	/**
	 * 设置车模式下的top和bottom高度
	 */
	public void setOverviewPadding(final int topBottomPadding) {
		RouteOverlayManager.getInstance().setTopAndBottomHeight(topBottomPadding);
	}

	/**
	 * 车模式下定位某一路段
	 * 
	 * @param index 路段index
	 */
	public void focusStep(final int index) {
		RouteOverlayManager.getInstance().focusCarSegment(index);
	}

	/**
	 * 控制车模式下的地图展示
	 * 
	 * @param isNeedOverview
	 * @param index
	 */
	public void focusSegment(final boolean isNeedOverview, final int index) {
		RouteOverlayManager.getInstance().refreshRouteLabels(index);
	}

	/**
	 * 地图上聚焦某一个item
	 * 
	 * @param focusIndex
	 * @param hasFocusOnCar
	 * @param isNeedFocusOnMapView
	 */
	public void focusPosition(final int focusIndex, final boolean hasFocusOnCar,
			final boolean isNeedFocusOnMapView) {
		RouteOverlayManager.getInstance().focusLabel(focusIndex, hasFocusOnCar,
				isNeedFocusOnMapView);
	}

	/**
	 * 清除地图上所有的覆盖物
	 */
	public void clearMapFocus() {
		RouteOverlayManager.getInstance().clearAllOverlays();
	}

	/**
	 * 使用 {@link EventBus} 分发算路失败事件
	 * 
	 * @param errorNo
	 */
	private void postRouteError(final int errorNo) {
		routeEvent.code = 0;
		EventBus.getDefault().post(routeEvent);
	}

	/** 获取当前算路的 Error Code */
	public int getSearchErrorNo() {
		return RouteSearchModel.getInstance().searchError;
	}

	/**
	 * 进行实时路况的定时查询
	 * 
	 * @param param 算路参数
	 */
	public void updateRouteParam(final RouteSearchParam param) {
		// Scheduling happens only for result type 18 with a car result that carries traffic data;
		// every other case returns silently. The param argument is scheduled, not searchParam.
		if (getResultType() != 18) {
			return;
		}
		Cars cars = RouteResultUtils.getSearchCars();
		if (cars == null) {
			return;
		}
		// 当前算路结果没有路况不进行定时刷新查询
		if (!RouteResultUtils.hasTraffics(cars)) {
			return;
		}
		RouteSearchScheduler.getInstance().scheduleDefaultSearch(param);
	}

	/** 取消实时路况的定时请求 */
	public void clearRoute() {
		// Uses the same three checks as updateRouteParam, so cancel is called only where that
		// method could have scheduled a refresh.
		if (getResultType() != 18) {
			return;
		}
		Cars cars = RouteResultUtils.getSearchCars();
		if (cars == null) {
			return;
		}
		// 当前算路结果没有路况不进行定时刷新查询
		if (!RouteResultUtils.hasTraffics(cars)) {
			return;
		}
		RouteSearchScheduler.getInstance().cancel();
	}

	/** 填充起点我的位置数据 */
	public void fillStartNode(final Context context) {
		// The start node comes from the current location with coordinates cast to int, or (0, 0)
		// when no valid location exists. The start city comes from the map center, not from the
		// location.
		searchParam.mStartNode.type = 1;
		if (LocationManager.getInstance().isLocationValid()) {
			searchParam.mStartNode.pt = new Point(
					(int) LocationManager.getInstance().getCurLocation(null).longitude,
					(int) LocationManager.getInstance().getCurLocation(null).latitude);
		} else {
			searchParam.mStartNode.pt = new Point(0, 0);
		}
		searchParam.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
		searchParam.mStartCityId = RouteUtils.getMapCenterCityId();
	}

	/** 起点或终点是给定的我的位置时返回 0，否则返回 8 */
	public int getMyLocationType(final String startKeyword) {
		// Returns 0 for result type 9 whatever the keyword is. For type 18 it returns 0 when the
		// keyword equals the car result's start or end name. Every other case returns 8, including
		// type 18 with no car result.
		int clickViewId = 8;
		switch (getResultType()) {
		case 9:
			clickViewId = 0;
			break;
		case 18:
			Cars cars = RouteResultUtils.getSearchCars();
			if (cars != null) {
				if (TextUtils.equals(RouteResultUtils.getStartName(cars), startKeyword)
						|| TextUtils.equals(RouteResultUtils.getEndName(cars), startKeyword)) {
					clickViewId = 0;
				}
			}
			break;
		default:
			clickViewId = 8;
			break;
		}
		return clickViewId;
	}

	/** 判断结果页中的离我的位置的距离是否超过最小阀值 */
	public boolean isLocationAway(final String startKeyword) {
		// Returns false when the location is invalid, when there is no car result, or when the
		// keyword matches neither endpoint name, since dis then stays 0. The start name is checked
		// first. Otherwise a getDistanceByMc value of 12 gives true and 9.5 gives false.
		boolean isBeyondThreshold = false;
		// 定位数不可用就不给反馈
		if (!LocationManager.getInstance().isLocationValid()) {
			return isBeyondThreshold;
		}
		Point pt = null;
		double dis = 0;
		Cars cars = RouteResultUtils.getSearchCars();
		if (cars != null) {
			if (TextUtils.equals(RouteResultUtils.getStartName(cars), startKeyword)) {
				pt = RouteResultUtils.getStartPoint(cars);
			} else if (TextUtils.equals(RouteResultUtils.getEndName(cars), startKeyword)) {
				pt = RouteResultUtils.getEndPoint(cars);
			}
			if (pt != null) {
				dis = AppTools.getDistanceByMc(pt,
						new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
								(int) LocationManager.getInstance().getCurLocation(null).latitude));
			}
			if (dis >= 10) {
				isBeyondThreshold = true;
			}
		}
		return isBeyondThreshold;
	}

	/**
	 * 将算路参数封装到bundle里，传递到详情页
	 * 
	 * @param context
	 * @return
	 */
	public Bundle createBusBundle(final Context context) {
		Bundle bundle = null;
		// Returns null when the model holds no bus result. Otherwise it also stores searchParam in
		// RouteSearchModel, where RouteResultDetailSegmentMapController.restoreState and this
		// class's restoreState fallback read it.
		Bus busResult = RouteSearchModel.getInstance().busResult;
		if (busResult != null) {
			bundle = new Bundle();
			bundle.putInt("result_type", 10);
			bundle.putParcelable("param", searchParam);
			RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
			if (getFromPage() != null) {
				bundle.putString("from", getFromPage());
			}
		}
		return bundle;
	}

	/**
	 * 将算路参数封装到bundle里，传递到详情页
	 * 
	 * @param context
	 * @return
	 */
	public Bundle createRailBundle(final Context context) {
		Bundle bundle = null;
		Bus busResult = RouteSearchModel.getInstance().busResult;
		if (busResult != null) {
			bundle = new Bundle();
			// Same as createBusBundle except that result_type is 19. It also requires the model's
			// bus result.
			bundle.putInt("result_type", 19);
			bundle.putParcelable("param", searchParam);
			RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
			if (getFromPage() != null) {
				bundle.putString("from", getFromPage());
			}
		}
		return bundle;
	}

	/** 进度对话框取消时，取消算路并关闭对话框 */
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			RouteSearchModel.getInstance().cancelSearch();
			MProgressDialog.dismiss();
		}

	};
}
