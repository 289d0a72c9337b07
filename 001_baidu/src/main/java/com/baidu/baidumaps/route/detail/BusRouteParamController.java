/*
 * Holds the editable parameters for a bus or cross-city bus search and keeps the shared
 * RouteSearchModel in step with them. The constructor creates an empty RouteSearchParam and
 * registers as a model observer, so an instance receives results from the start until unregister
 * is called. loadFromBundle fills the local parameters and records history; the setters and
 * searchCrossCity then edit and publish them. Results come back through update and are parsed into
 * the model, with the result type forwarded to this controller's observers. showRoutes then feeds
 * the cached plans to BusRouteDataHelper.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import hirondelle.date4j.DateTime;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

public class BusRouteParamController extends RouteResultBaseController {

	private RouteSearchParam searchParam = null;
	/**
	 * -1 means no specific plan, and showRoutes then loads every route.
	 */
	private int planIndex = -1;
	/**
	 * Position in each array is the lookup key, so reordering entries changes which drawable a
	 * given index yields.
	 */
	public static final int[] routeIcons = { R.drawable.icon_nav_node, R.drawable.route_detail_train,
			R.drawable.route_detail_aircraft, R.drawable.route_detail_bus, R.drawable.route_detail_car,
			R.drawable.route_detail_walk };

    public static final int[] sectionalIcons = { R.drawable.icon_nav_node, R.drawable.icon_route_sectional_subway,
			R.drawable.icon_nav_node, R.drawable.icon_route_sectional_bus, R.drawable.icon_route_sectional_drive,
			R.drawable.icon_route_sectional_walk, R.drawable.icon_route_sectional_bus };
	/**
	 * Cross-city bus type restored from the bundle; it is 0 when the key is absent.
	 */
	public int crossBusType = 0;

	/**
	 * Registration happens here, so every instance must later call unregister to leave the model's
	 * observer list.
	 */
	public BusRouteParamController() {
		ensureSearchParam();
		register();
	}

	public void setPlanIndex(int index) {
		planIndex = index;
	}

	private void ensureSearchParam() {
		if (searchParam == null) {
			searchParam = new RouteSearchParam();
		}
	}

	public void register() {
		RouteSearchModel.getInstance().registerObserver(this);
	}

	public void unregister() {
		RouteSearchModel.getInstance().unregisterObserver(this);
	}

	public RouteSearchParam getSearchParam() {
		return searchParam;
	}

	public boolean isMyLocation(Context context, String keyword) {
		return RouteUtils.isSameText(context.getString(R.string.nav_text_mylocation), keyword);
	}

	public void setCityId(int cityId) {
		this.searchParam.mCurrentCityId = cityId;
	}

	public void setStartAsMyLocation(Context context) {
		// RouteUtils returns the parameter object to use from now on, so the field is reassigned
		// rather than edited in place.
		searchParam = RouteUtils.setStartToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
	}

	public void setEndAsMyLocation(Context context) {
		searchParam = RouteUtils.setEndToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
	}

	public String getStartName() {
		return RouteUtils.getStartKeyword(searchParam);
	}

	public String getEndName() {
		return RouteUtils.getEndKeyword(searchParam);
	}

	public boolean canSearchCrossCity() {
		return RouteUtils.isLocationValid();
	}

	/**
	 * Prefers parameters passed in the bundle under "param" and falls back to the model's current
	 * ones. It hands them to searchParam.copy, installs the local object as the model's parameters
	 * and adds it to route history. A null bundle changes nothing.
	 */
	public void loadFromBundle(Bundle argument) {
		if (argument == null) {
			return;
		}
		RouteSearchParam param = null;
		if (argument.containsKey("param")) {
			param = argument.getParcelable("param");
		} else {
			param = RouteSearchModel.getInstance().getRouteSearchParam();
		}
		if (searchParam == null) {
			return;
		} else {
			searchParam.copy(param);
			RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
			// planIndex keeps its earlier value when the key is missing.
			if (argument.containsKey("plan_index")) {
				planIndex = argument.getInt("plan_index");
			}
			crossBusType = argument.getInt("selected_cross_bus_type", 0);
			com.baidu.baidumaps.route.util.RouteHistoryUtils.addRouteHistory(searchParam);
		}
	}

	/**
	 * Returns null while the model has no bus result. Otherwise the bundle carries result type 10
	 * and the current parameters, which are also pushed to the model.
	 */
	public Bundle buildBundle(Context context) {
		Bundle paramBundle = null;
		Bus busRoutePlan = RouteSearchModel.getInstance().busResult;
		if (busRoutePlan != null) {
			paramBundle = new Bundle();
			paramBundle.putInt("result_type", 10);
			paramBundle.putParcelable("param", searchParam);
			paramBundle.putInt("result_type", 10);
			RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
		}
		return paramBundle;
	}

	public Bundle buildParamBundle() {
		Bundle paramBundle = new Bundle();
		paramBundle.putParcelable("param", searchParam);

		if (getFromPage() != null) {
			paramBundle.putString("from", getFromPage());
		}

		return paramBundle;
	}

	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			RouteSearchModel.getInstance().cancelSearch();
			MProgressDialog.dismiss();
		}
	};

	@Override
	public void update(Observable observable, Object arg) {
		Integer resultType = (Integer) arg;
		if (observable instanceof SearchModel) {
			// Type 19 is parsed as a bus result through handleSearchResult and forwarded
			// unchanged. Every other type goes through the generic parser, and a failed parse is
			// forwarded as -1.
			if (19 != resultType.intValue()) {
				boolean ret = RouteSearchModel.getInstance().parseResult(
						(String) SearchResolver.getInstance().querySearchResult(resultType, 0), resultType, true, searchParam);
				if (!ret) {
					resultType = -1;
				}
			} else {
				handleSearchResult(resultType.intValue());
			}
			this.setChanged();
			this.notifyObservers(resultType);
		}
	}

	private void handleSearchResult(int resultType) {
		RouteSearchModel.getInstance().parseBusResult(
				(String) SearchResolver.getInstance().querySearchResult(resultType, 0), resultType, true, searchParam);
		// The progress dialog is closed for every result type other than 13.
		if (resultType != 13) {
			MProgressDialog.dismiss();
		}
	}

	public Bus getBusPlan() {
		return RouteSearchModel.getInstance().busResult;
	}

	/**
	 * Rebuilds the helper's route lists from the cached bus result. With planIndex out of range,
	 * including the -1 default, all routes are added in order; otherwise only the chosen one is.
	 * Example: with 5 routes, planIndex 2 adds only route 2, while planIndex 5 adds all five. A
	 * null route returns before commitToManager, leaving the lists cleared and uncommitted.
	 */
	public void showRoutes() {
		Bus bus = getBusPlan();
		if (bus == null) {
			return;
		}

		List<Bus.Routes> routes = bus.getRoutesList();

		if (routes == null) {
			return;
		}

		BusRouteDataHelper.getInstance().clearLists();
		if ((planIndex < 0) || (planIndex >= routes.size())) {
			for (int i = 0; i < routes.size(); i++) {
				Bus.Routes route = routes.get(i);
				if (route == null) {
					return;
				}
				BusRouteDataHelper.getInstance().addRoute(routes, i);
			}
		} else {
			Bus.Routes route = routes.get(planIndex);
			if (route == null) {
				return;
			}
			BusRouteDataHelper.getInstance().addRoute(routes, planIndex);
		}
		BusRouteDataHelper.getInstance().commitToManager();
	}

	public String getErrorInfo() {
		return SearchResolver.getInstance().getSearchErrorInfo(RouteSearchModel.getInstance().searchError);
	}

	/**
	 * Uses the plan's expiry time when the result has an option with a non-empty exptime, and
	 * otherwise tomorrow in the default time zone. isReturnYMD selects the month-and-day display
	 * pattern; false gives an eight-digit YYYYMMDD string.
	 */
	public String getExpireDate(boolean isReturnYMD) {
		DateTime currentTime = DateTime.now(TimeZone.getDefault());
		String dateString = "";
		Bus bus = getBusPlan();

		if ((bus == null) || (!bus.hasOption())) {
			currentTime = DateTime.now(TimeZone.getDefault());
		}
		DateTime expireTime;
		if ((bus == null) || (!bus.hasOption()) || TextUtils.isEmpty(bus.getOption().getExptime())) {
			//默认有效期是明天
			expireTime = DateTime.today(TimeZone.getDefault()).plusDays(1);
		} else {
			expireTime = new DateTime(bus.getOption().getExptime());
		}
		if (expireTime == null) {
			expireTime = DateTime.now(TimeZone.getDefault());
		}
		if (isReturnYMD) {
			dateString = expireTime.format("M月D日");
		} else {
			dateString = expireTime.format("YYYYMMDD");
		}

		BufferedLogger.logMessage("--devuser--RouteResultBusController--" + dateString);
		return dateString;
	}

	public void setCrossCityDate(String date) {
		// Removes every hyphen, so a hyphen-separated year-month-day value becomes the digits-only
		// form.
		searchParam.mCrossCityBusDate = date.replace("-", "");
	}

	/**
	 * Changing the type here starts a new search at once; setCrossCityType changes it without
	 * searching.
	 */
	public boolean setCrossCityBusType(int bustype) {
		searchParam.mCrossCityBusType = bustype;
		return searchCrossCity();
	}

	public void setCrossCityType(int bustype) {
		searchParam.mCrossCityBusType = bustype;
	}

	/**
	 * When the search starts, the stored plan choice is reset to -1 so showRoutes loads every
	 * route of the new result. The parameters are also published to the model.
	 */
	public boolean searchCrossCity() {
		boolean isSuccess = RouteSearchModel.getInstance().searchBusRouteRealtime(searchParam);

		if (isSuccess) {
			// 清除记录的index
			planIndex = -1;
			applyParam();
		}

		return isSuccess;
	}

	private void applyParam() {
		RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
	}
}
