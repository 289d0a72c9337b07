/*
 * Supports choosing among bus plans for cross-city bus searches. It keeps its own search
 * parameters, lets the caller change the cross-city bus type and rerun the search, and focuses or
 * clears the chosen route on the map through RouteOverlayManager. After register, update parses
 * type 19 results as bus results into the shared RouteSearchModel and forwards the type to its own
 * observers, turning failures and other types into -1. buildBundle then packages the parameters
 * and chosen bus type for the next page.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class BusRouteSelectionController extends RouteResultBaseController {

	/**
	 * Stays 0 until a bundle supplies "routeIndex" or setRouteIndex is called.
	 */
	private int routeIndex;
	private RouteSearchParam searchParam;
	private boolean isFromFavorite = false;

	public BusRouteSelectionController() {
		initSearchParam();
	}

	public int getRouteIndex() {
		return routeIndex;
	}

	public void setRouteIndex(int routeIndex) {
		this.routeIndex = routeIndex;
	}

	private void initSearchParam() {
		this.searchParam = new RouteSearchParam();
	}

	public ArrayList<HashMap<String, Object>> getRouteItems() {
		return RouteSearchModel.getInstance().getTitleListItems();
	}

	/**
	 * The bundle must not be null. The model's parameters are passed to the local object's copy
	 * method only when present; otherwise the empty ones from the constructor remain.
	 */
	public void loadFromBundle(Bundle argument) {
		if (argument.containsKey("routeIndex")) {
			setRouteIndex(argument.getInt("routeIndex"));
		}
		RouteSearchParam param = null;
		param = RouteSearchModel.getInstance().getRouteSearchParam();
		if (param != null) {
			this.searchParam.copy(param);
		}

		if (argument.containsKey("is_from_favorite")) {
			isFromFavorite = argument.getBoolean("is_from_favorite");
		}
	}

	public void register() {
		RouteSearchModel.getInstance().registerObserver(this);
	}

	public void unregister() {
		RouteSearchModel.getInstance().unregisterObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		Integer resultType = (Integer) data;
		boolean ret;
		String resultString;
		// Type 19 is a bus result parsed here, type 0 passes through unchanged, and every other
		// type becomes -1 before listeners are notified.
		switch (resultType.intValue()) {
			case 19:
				// 如果此时search成功的话，那么刷新该controller
				resultString = (String) SearchResolver.getInstance().querySearchResult(resultType.intValue(), 0);
				ret = RouteSearchModel.getInstance().parseBusResult(resultString, resultType.intValue(), true,
						this.searchParam);
				if (!ret) {
					resultType = Integer.valueOf(-1);
				}
				break;
			case 0:
				break;
			default:
				resultType = Integer.valueOf(-1);
				break;
		}
		this.setChanged();
		this.notifyObservers(resultType);
	}

	/**
	 * Sets the type and starts a real-time bus search at once, returning what the model's search
	 * call reports.
	 */
	public boolean searchCrossCity(int crossCityBusType) {
		this.searchParam.mCrossCityBusType = crossCityBusType;
		return RouteSearchModel.getInstance().searchBusRouteRealtime(this.searchParam);
	}

	public void setCrossCityType(int crossCityBusType) {
		this.searchParam.mCrossCityBusType = crossCityBusType;
	}

	public void showRouteDetail() {
		RouteOverlayManager.getInstance().focusBusRoute(routeIndex);

	}

	public void clearOverview() {

		RouteOverlayManager.getInstance().clearAllOverlays();
	}

	public String getErrorInfo() {
		return SearchResolver.getInstance().getSearchErrorInfo(RouteSearchModel.getInstance().searchError);
	}

	public Bus getBusPlan() {
		return RouteSearchModel.getInstance().busResult;
	}

	/**
	 * Returns null until a bus result exists. The bundle uses result type 19 and the cross-city
	 * type from RouteUtils, and the local parameters also become the model's current ones.
	 */
	public Bundle buildBundle(Context context) {
		Bundle paramBundle = null;
		Bus busRoutePlan = getBusPlan();
		if (busRoutePlan != null) {
			paramBundle = new Bundle();
			int selectedBusCtype = RouteUtils.getBusCtype();
			paramBundle.putInt("result_type", 19);
			paramBundle.putInt("selected_cross_bus_type", selectedBusCtype);
			paramBundle.putParcelable("param", this.searchParam);
			RouteSearchModel.getInstance().setRouteSearchParam(this.searchParam);
		}
		return paramBundle;
	}

}
