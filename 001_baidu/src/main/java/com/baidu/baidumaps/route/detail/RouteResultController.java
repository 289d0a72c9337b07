/*
 * Backs a route result screen for car and walking routes, reading parsed results from the shared
 * RouteSearchModel singleton and turning them into display text, list items, share content and
 * favorite records. The resultType field picks the branch in most methods: 18 reads car data
 * through RouteResultUtils and the model's car focus index, and 9 reads the walk plan through
 * WalkPlanUtils. searchParam holds the start and end nodes, which drive new searches, favorites
 * and share URL requests. The controller observes the model after register(); when a search
 * completes, update parses the result into the model and then notifies this controller's own
 * observers.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.entity.pb.WalkPlan.Routes.Legs.Steps;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.search.ShareUrlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class RouteResultController extends RouteResultBaseController {
	/**
	 * Holds 15 drawable ids in a fixed order, with the first two entries both the front-turn icon,
	 * so an index into this array selects a turn icon.
	 */
	public static final int[] turnIconIds = { R.drawable.nav_turn_front_s,
			R.drawable.nav_turn_front_s, R.drawable.nav_turn_right_front_s,
			R.drawable.nav_turn_right_s, R.drawable.nav_turn_right_back_s,
			R.drawable.nav_turn_back_s, R.drawable.nav_turn_left_back_s,
			R.drawable.nav_turn_left_s, R.drawable.nav_turn_left_front_s,
			R.drawable.nav_turn_left_side_s, R.drawable.nav_turn_right_side_s,
			R.drawable.nav_turn_branch_left_s,
			R.drawable.nav_turn_branch_center_s,
			R.drawable.nav_turn_branch_right_s, R.drawable.nav_turn_ring_s };

	/**
	 * Never null once the constructor has run, because ensureSearchParam creates it there and
	 * restoreState copies into this same instance rather than replacing it.
	 */
	private RouteSearchParam searchParam = null;
	/**
	 * Stays -1 unless set through setStepIndex or restored from a bundle with a "stepIndex" key.
	 */
	private int stepIndex = -1;

	// -------------------share
	private ShareTools shareTools = null;
	
	// 18: car route, 9: walk route
	int resultType = 18;
	
	/**
	 * Only restoreState sets this, and saveState does not write it back.
	 */
	private boolean isRouteResultDetailMap = false;

	public RouteResultController() {
		super();
		ensureSearchParam();
	}
	
	public void register() {
		RouteSearchModel.getInstance().registerObserver(this);
	}
	
	public void unregister() {
		RouteSearchModel.getInstance().unregisterObserver(this);
	}

	private void ensureSearchParam() {
		if (searchParam == null) {
			this.searchParam = new RouteSearchParam();
		}
	}

	/**
	 * @return the searchParam
	 */
	public RouteSearchParam getSearchParam() {
		return searchParam;
	}

	/**
	 * Writes the result type under both "result_type" and "routeType", but "routeType" only for 18
	 * or 9, so other types store just the first key. "from" is omitted when getFromPage returns
	 * null.
	 */
	public Bundle saveState() {
		Bundle paramBundle = new Bundle();
		paramBundle.putInt("result_type", resultType);
		paramBundle.putParcelable("param", this.searchParam);

		switch (this.getResultType()) {
			case 18:
				paramBundle.putInt("routeType",
						18);
				break;
			case 9:
				paramBundle.putInt("routeType",
						9);
				break;
		}
		if (this.getFromPage() != null) {
			paramBundle.putString("from", this.getFromPage());
		}
		return paramBundle;
	}

	/**
	 * A bundle from saveState has no "isRouteResultDetailMap" or "stepIndex" key, so restoring it
	 * leaves the flag false and stepIndex unchanged. A bundle without "result_type" sets
	 * resultType to 0, which matches neither branch in the methods below.
	 */
	public void restoreState(Bundle bundle) {
		
		if (bundle != null) {
			isRouteResultDetailMap = bundle.getBoolean("isRouteResultDetailMap", false);
			resultType = bundle.getInt("result_type");
			if (bundle.containsKey("param")) {
				RouteSearchParam param = bundle
						.getParcelable("param");
				// Copies into the existing searchParam instead of assigning it, then replaces the
				// restored avoid-jam flag with the current setting from RouteResultUtils.
				this.searchParam.copy(param);
				this.searchParam.mArroidJam = RouteResultUtils.isAvoidJam();
			}
			if (bundle.containsKey("stepIndex"))
				this.stepIndex = bundle.getInt("stepIndex");
			
		}
	}

	public int getStepIndex() {
		return stepIndex;
	}

	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}

	public int getResultType() {
		return this.resultType;
	}

	public int getCarStrategy() {
		return this.searchParam.mCarStrategy;
	}

	/**
	 * Returns null for any result type other than 18 or 9, and addToFavorites relies on that null
	 * to reject the request.
	 */
	private String buildFavoriteName() {
		String name = null;
		if (this.resultType == 18) {
			name = String.format("自驾:%s-%s",
					this.searchParam.mStartNode.keyword,
					this.searchParam.mEndNode.keyword);
		} else if (this.resultType == 9) {
			name = String.format("步行:%s-%s",
					this.searchParam.mStartNode.keyword,
					this.searchParam.mEndNode.keyword);
		}
		return name;
	}

	/**
	 * Builds the same FavSyncRoute that addToFavorites would store, from the model's car or walk
	 * JSON plus the start and end nodes, and asks the favorite store whether a matching record
	 * already exists. For any other result type the route stays empty before the lookup.
	 */
	public String getFavoriteKey() {
		String key = null;

		FavSyncRoute route = new FavSyncRoute();
		if (this.resultType == 18) {

			int cityid = RouteUtils.getMapCenterCityId();
			route.buildFavCarRouteFromRoute(
					RouteSearchModel.getInstance().carJson,
					this.searchParam.mStartNode.type,
					this.searchParam.mEndNode.type,
					this.searchParam.mStartNode.keyword,
					this.searchParam.mEndNode.keyword, cityid);

		} else if (this.resultType == 9) {
			route.buildFavFootRouteFromRoute(
					RouteSearchModel.getInstance().walkJson,
					this.searchParam.mStartNode.type,
					this.searchParam.mEndNode.type,
					this.searchParam.mStartNode.keyword,
					this.searchParam.mEndNode.keyword);

		}

		key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
		FavSyncRoute favRouteInfo = FavoriteRoutes.getRouteInstance()
				.getFavRouteInfo(key);
		// A key whose record is missing, or whose action type is 2, is reported as not favorited
		// by returning null.
		if (favRouteInfo == null || favRouteInfo.getActionType() == 2) {
			key = null;
		}
		return key;
	}

	/**
	 * 获取路线距离
	 */
	public int getTotalDistance() {
		// Returns 0 for any other result type, and also for a walk route when no walk plan is
		// available.
		int retValue = 0;
		if (this.getResultType() == 18) {
			retValue = RouteResultUtils.getRouteDistance(
					RouteResultUtils.getSearchCars(),
					RouteSearchModel.getInstance().getCarFocus());
		} else if (this.getResultType() == 9) {
			WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
			if (walkPlan != null) {
				retValue = WalkPlanUtils.getTotalDistance(walkPlan);
			}
		}
		return retValue;
	}

	/**
	 * Produces an empty string when the walk plan is null or the result type is neither 18 nor 9.
	 * The car branch uses the duration of the route at the model's current car focus.
	 */
	public String getTimeText() {
		StringBuffer retString = new StringBuffer();
		switch (this.getResultType()) {
			case 18:
				retString.append(StringFormatUtils
						.formatTimeString(RouteResultUtils
								.getRouteDuration(
										RouteResultUtils.getSearchCars(),
										RouteSearchModel.getInstance()
												.getCarFocus())));
				break;
			case 9:
				WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
				if (walkPlan != null) {
					retString.append(StringFormatUtils
							.formatTimeString(WalkPlanUtils
									.getTotalDuration(walkPlan)));
				}
				break;
		}
		return retString.toString();
	}

	/**
	 * Mirrors getTimeText but formats distance, with the same empty-string cases.
	 */
	public String getDistanceText() {
		StringBuffer retString = new StringBuffer();
		switch (this.getResultType()) {
			case 18:
				retString
						.append(StringFormatUtils
								.formatDistanceString(RouteResultUtils
										.getRouteDistance(
												RouteResultUtils
														.getSearchCars(),
												RouteSearchModel.getInstance()
														.getCarFocus())));
				break;
			case 9:
				WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
				if (walkPlan != null) {
					retString.append(StringFormatUtils
							.formatDistanceString(WalkPlanUtils
									.getTotalDistance(walkPlan)));
				}
				break;
		}
		return retString.toString();
	}

	/**
	 * Checks exactly the conditions that getPriceText uses to decide whether it appends anything,
	 * so a true result here goes with non-empty text there.
	 */
	public boolean hasPriceText() {
		boolean showPriceText = false;
		switch (this.getResultType()) {
			case 18:
				String taxiTotalPrice = RouteResultUtils.getTaxiPrice(RouteSearchModel.getInstance().getCarFocus());
				if (!TextUtils.isEmpty(taxiTotalPrice)) {
					showPriceText = true;
				}
				break;
			case 9:
				WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
				if (WalkPlanUtils.getSteps(walkPlan) != null) {
					Steps firstSteps = (Steps) WalkPlanUtils
							.getSteps(walkPlan).get(0);
					if (firstSteps != null) {
						int price = WalkPlanUtils.getTaxiPrice(walkPlan);
						// A walk taxi price is shown only when it is positive and the walk plan's
						// total distance is at most 100000.
						if (price > 0
								&& WalkPlanUtils.getTotalDistance(walkPlan) <= 100000) {
							showPriceText = true;
						}
					}
				}
				break;
		}
		return showPriceText;
	}
	
	/**
	 * For a car route, a taxi price string of "58" gives the text 打车58元. The walk branch formats
	 * the integer price from the walk plan, under the same distance limit as hasPriceText.
	 */
	public String getPriceText() {
		StringBuffer retString = new StringBuffer();
		switch (this.getResultType()) {
		case 18:
			String taxiTotalPrice = RouteResultUtils
					.getTaxiPrice(RouteSearchModel.getInstance().getCarFocus());
			if (!TextUtils.isEmpty(taxiTotalPrice)) {
				retString.append(String.format("打车%s元", taxiTotalPrice));
			}
			break;
		case 9:
			WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
			if (WalkPlanUtils.getSteps(walkPlan) != null) {

				List<Steps> routes = WalkPlanUtils
						.getSteps(walkPlan);
				Steps firstSteps = routes.get(0);
				if (firstSteps != null) {
					int price = WalkPlanUtils.getTaxiPrice(walkPlan);
					if (price > 0
							&& WalkPlanUtils.getTotalDistance(walkPlan) <= 100000) {
						retString.append(String.format("打车%s元",
								price));
					}
				}
			}
			break;
		}
		return retString.toString();
	}

	/**
	 * Passes the car focus index only for car routes and 0 otherwise, so walk routes always build
	 * group items from index 0.
	 */
	public ArrayList<HashMap<String, Object>> getListItems() {
		ArrayList<HashMap<String, Object>> listItem = null;

		boolean isCarFocus = (this.getResultType() == 18);

		listItem = RouteUtils.buildRouteGroupItems(this.getResultType(),
				this.getCarStrategy(),
				(isCarFocus ? RouteSearchModel.getInstance().getCarFocus() : 0));

		return listItem;
	}

	public void updateCarListItems(ArrayList<HashMap<String, Object>> listItem) {
		RouteResultUtils.fillRouteSteps(listItem);
	}

	public void updateWalkListItems(ArrayList<HashMap<String, Object>> listItem) {
		WalkPlanUtils.buildRouteItems(listItem);
	}

	/**
	 * Splits seconds into hours and whole minutes and drops leftover seconds. For example, 7385
	 * gives 2 hours with 185 remaining, then 3 minutes. Values of 3600 or less produce only a
	 * minute count, so 3600 itself gives 60 minutes.
	 */
	private String formatDuration(int durationValue) {
		StringBuffer sb = new StringBuffer();

		if (durationValue > 3600) {
			int hourNum = durationValue / 3600;
			durationValue %= 3600;
			sb.append(hourNum).append("小时");
		}

		int minuteNum = durationValue / 60;
		sb.append(minuteNum).append("分钟");

		return sb.toString();
	}

	/**
	 * Joins each step's instruction with a full-width comma and strips <b> and </b> tags from the
	 * result. For example, steps "<b>A</b>" and "B" give "A，B". A null step list gives an empty
	 * string.
	 */
	public String buildWalkInstructions(WalkPlan walkPlan) {
		StringBuffer sb = new StringBuffer();
		if (WalkPlanUtils.getSteps(walkPlan) != null) {
			List<Steps> routes = WalkPlanUtils.getSteps(walkPlan);
			for (int i = 0; i < routes.size(); i++) {
				Steps route = routes.get(i);
				String desc = route.getInstructions();
				sb.append(desc);
				if (i != routes.size() - 1) {
					sb.append('，');
				}
			}
		}
		return sb.toString().replace("<b>", "").replace("</b>", "");
	}

	/**
	 * 生成分享请求
	 * 
	 * @param context
	 */
	public void share(Context context) {
		ShareUrlResult shareUrlResult = RouteSearchModel.getInstance().shareUrlResult;
		if (shareUrlResult != null) {

			// Created on the first share with that call's context and reused afterwards, so later
			// calls ignore their context argument.
			if (shareTools == null) {
				shareTools = new ShareTools(context, 1);
			}

			final Bundle shareBundle = new Bundle();

			final String header = "示例出行";
			String subject = header;
			String filepath = "";

			StringBuffer sb = new StringBuffer();
			switch (resultType) {
				// The walk details are only added when the walk plan has steps and the first step
				// is non-null. Otherwise the bundle gets no distance, duration or nav fields and
				// the content holds just the URL line.
				case 9:
	                WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
	                if (WalkPlanUtils.getSteps(walkPlan) != null) {
	
	                    List<Steps> routes = WalkPlanUtils.getSteps(walkPlan);
	                    Steps firstSteps = routes.get(0);
	                    if (firstSteps != null) {
	                    	sb.append(WalkPlanUtils.getStartName(walkPlan)).append("到").append(WalkPlanUtils.getEndName(walkPlan));
	                    	 sb.append("\n").append(buildWalkInstructions(walkPlan));
	                    	 
	                         int distanceSum = WalkPlanUtils.getTotalDistance(walkPlan);
	                         int durationSum = WalkPlanUtils.getTotalDuration(walkPlan);
	                         shareBundle.putInt("distance", distanceSum);
	                         shareBundle.putInt("duration", durationSum);
	                         shareBundle.putString("nav_start_end", WalkPlanUtils.getStartName(walkPlan) + "到" + WalkPlanUtils.getEndName(walkPlan));
	                         shareBundle.putInt("nav_type", 9);
	                    }
	
	                }
					break;
				case 18:
	                Cars cars = RouteResultUtils.getSearchCars();
	                // With a null Cars result the content has only the URL line. Otherwise
	                // duration and distance are appended only when positive, and the taxi price
	                // only when it is non-empty.
	                if (cars != null) {
	                    int distanceSum = 0;//计算路线总里程
	                    distanceSum = RouteResultUtils.getRouteDistance(RouteResultUtils.getSearchCars(), RouteSearchModel.getInstance().getCarFocus());
	                    int durationSum = 0;//计算路线总时间
	                    durationSum = RouteResultUtils.getRouteDuration(RouteResultUtils.getSearchCars(), RouteSearchModel.getInstance().getCarFocus());
	
	                    sb.append(RouteResultUtils.getStartName(cars)).append("到").append(RouteResultUtils.getEndName(cars));
	                    if (durationSum > 0) {
	                        sb.append("\n").append(formatDuration(durationSum));
	                    }
	                    if (distanceSum > 0) {
	                    	sb.append("，全程约").append(StringFormatUtils.formatDistanceString(distanceSum));
	                    }
	                    
	                    String taxiTotalPrice = RouteResultUtils.getTaxiPrice(RouteSearchModel.getInstance().getCarFocus());
	            		if (!TextUtils.isEmpty(taxiTotalPrice)) {
	            			
	            			String taxiCost = taxiTotalPrice;
	                        if (!TextUtils.isEmpty(taxiCost)) {
	                        	sb.append("，打车约").append(taxiCost).append("元");
	                        }
	            		}
	                    
	                    // Recomputes the distance and duration from the current focus rather than
	                    // reusing the sums above. Both read the same model state, so the values
	                    // match.
	                    shareBundle.putInt("distance", RouteResultUtils.getRouteDistance(RouteResultUtils.getSearchCars(), RouteSearchModel.getInstance().getCarFocus()));
	                    shareBundle.putInt("duration", RouteResultUtils.getRouteDuration(RouteResultUtils.getSearchCars(), RouteSearchModel.getInstance().getCarFocus()));
	                    shareBundle.putString("nav_start_end", RouteResultUtils.getStartName(cars) + "到" + RouteResultUtils.getEndName(cars));
	                    shareBundle.putInt("nav_type", resultType);
	                }
					break;
			}
			// Reads shareUrlResult from the model again instead of the local variable checked at
			// the top.
			sb.append("\n详情：").append(RouteSearchModel.getInstance().shareUrlResult.mUrl).append(" -[示例出行]");

			shareBundle.putString("subject", subject);
			shareBundle.putString("content", sb.toString());
			shareBundle.putString("filepath", filepath);

			shareBundle.putString("share_url",
					RouteSearchModel.getInstance().shareUrlResult.mUrl);

			shareTools.share(shareBundle);
		}

	}

	/**
	 * Returns 1000 without touching the favorite store when no name can be built. Otherwise it
	 * returns whatever code addFavRouteInfo gives.
	 */
	public int addToFavorites() {
		int ret;

		String defaultName = buildFavoriteName();
		if (defaultName == null) {
			ret = 1000;
		} else {
			// Truncates the generated name to its first 20 characters, so a 25-character name
			// keeps only characters 0 to 19.
			if (defaultName.length() > 20) {
				defaultName = defaultName.substring(0, 20);
			}

			FavSyncRoute route = new FavSyncRoute();
			if (this.resultType == 18) {
				int cityid = RouteUtils.getMapCenterCityId();
				route.buildFavCarRouteFromRoute(
						RouteSearchModel.getInstance().carJson,
						this.searchParam.mStartNode.type,
						this.searchParam.mEndNode.type,
						this.searchParam.mStartNode.keyword,
						this.searchParam.mEndNode.keyword, cityid);

			} else if (this.resultType == 9) {
				route.buildFavFootRouteFromRoute(
						RouteSearchModel.getInstance().walkJson,
						this.searchParam.mStartNode.type,
						this.searchParam.mEndNode.type,
						this.searchParam.mStartNode.keyword,
						this.searchParam.mEndNode.keyword);

			}
			ret = FavoriteRoutes.getRouteInstance().addFavRouteInfo(
					defaultName, route);

		}

		return ret;
	}

	/**
	 * Always issues a car-route share URL search with the current and per-node city ids, whatever
	 * the result type. True only means a non-zero query id was returned, and the URL itself
	 * arrives later in the model's shareUrlResult.
	 */
	public boolean requestShareUrl() {
		boolean ret = false;
		if (this.searchParam == null) {
			return false;
		}
		int queryId = SearchManager
				.getInstance()
				.carRouteShareUrlSearch(
						new CarRouteShareUrlSearchWrapper(
								this.searchParam.mCurrentCityId,
								this.searchParam.mStartNode.pt,
								this.searchParam.mStartNode.keyword,
								this.searchParam.mStartCityId,
								this.searchParam.mEndNode.pt,
								this.searchParam.mEndNode.keyword,
								this.searchParam.mEndCityId));
		if (queryId != 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Starts a new search from searchParam: a car search with route type 1 for 18, or a foot
	 * search for 9. Any other result type returns false without searching.
	 */
	public boolean requestRoute() {
		boolean ret = false;

		switch (this.getResultType()) {
			case 18:
				final int routeType = 1;
				ret = RouteSearchModel.getInstance().searchCarRoute(
						this.searchParam, routeType);

				break;
			case 9:
				ret = RouteSearchModel.getInstance().searchFootRoute(
						this.searchParam);
				break;
		}

		return ret;
	}

	/**
	 * Runs on the model's notification thread once register has been called. Here the data object
	 * is the finished search's type as an Integer, and the local resultType shadows the field.
	 */
	@Override
	public void update(Observable observable, Object data) {

		Integer resultType = (Integer) data;

		if (observable instanceof SearchModel) {
			String json = (String) SearchResolver.getInstance()
					.querySearchResult(resultType.intValue(),
							0);
			// Parsing fills the model's car or walk data from the raw JSON using searchParam. A
			// failed parse is forwarded to this controller's observers as -1 instead of the
			// original type.
			boolean parseSuc = RouteSearchModel.getInstance().parseResult(json,
					resultType.intValue(), true, this.searchParam);
			if (!parseSuc) {
				resultType = -1;
			}

			// setChanged must come first, because Observable's notifyObservers skips delivery when
			// no change is marked.
			setChanged();
			notifyObservers(resultType);
		}
	}

	/**
	 * Translates the error code held in the model into display text through SearchResolver.
	 */
	public String getSearchErrorInfo() {
		return SearchResolver.getInstance().getSearchErrorInfo(
				RouteSearchModel.getInstance().searchError);
	}

	public ShareTools getShareTools() {
		return shareTools;
	}

}
