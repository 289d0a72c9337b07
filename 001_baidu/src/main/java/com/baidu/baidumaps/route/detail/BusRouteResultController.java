/*
 * Backs the bus route detail page. It reads the selected plan index and the search parameters from
 * the shared RouteSearchModel, then pulls the title list, per-route segment item lists, line names
 * and station names that the model holds, and keeps the selected route's items ready for display.
 * Sharing, adding or removing a favorite, and errors are reported by posting one reused RouteEvent
 * on the default EventBus with a numeric code. After registerObserver, search results arrive
 * through update: a type 7 result shares the selected route's details, and any other parsed type
 * posts the model's error. loadFromBundle has to succeed before the other methods have search
 * parameters to work with.
 */
package com.baidu.baidumaps.route.detail;

import android.os.Bundle;

import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.FavoriteRouteManager;
import com.baidu.baidumaps.route.util.RouteShareHelper;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.StationQueryBuilder;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.CurrentCity;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class BusRouteResultController extends RouteResultBaseController {
    /**
     * One event object is reused for every post, so each post overwrites its code. Only showError
     * sets payload, and later posts keep the old payload.
     */
    private RouteEvent event = null;
    /**
     * Line names and station names of the selected plan, taken from the model's parallel lists;
     * getRouteCityInfo passes them to the station query builder.
     */
    private String[] segmentNames = null;
    private String[] segmentIcons = null;
    private RouteSearchParam searchParam = null;

    // 选中的公交方案
    private int selectedRouteIndex = -1;

    /**
     * Set only by getRouteCityInfo and by a type 7 result, and only when the index is inside the
     * route list.
     */
    private Bus.Routes selectedRoute = null;

    private ArrayList<HashMap<String, Object>> routeItems = null;

    // 所有公交方案的详细描述信息
    private ArrayList<ArrayList<HashMap<String, Object>>> allRouteItems = null;

    /**
     * The entry of allRouteItems for the selected plan; it is replaced whenever the selection
     * changes.
     */
    private ArrayList<HashMap<String, Object>> currentRouteItems = null;
    /**
     * When set, the model's lists hold only the selected plan, so index 0 is read instead of
     * selectedRouteIndex.
     */
    private boolean fromFavorite = false;

    /**
     * Starting with empty, non-null lists lets the getters and selectRoute work before
     * loadFromBundle, which replaces them with the model's lists.
     */
    public BusRouteResultController() {
        event = new RouteEvent();
        allRouteItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
        currentRouteItems = new ArrayList<HashMap<String, Object>>();
        routeItems = new ArrayList<HashMap<String, Object>>();
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getAllRouteItems() {
        return allRouteItems;
    }

    public ArrayList<HashMap<String, Object>> getRouteItems() {
        return routeItems;
    }

    public boolean isFromFavorite() {
        return fromFavorite;
    }

    public int getSelectedRouteIndex() {
        return selectedRouteIndex;
    }

    public void selectCurrentRoute() {
        RouteSearchModel.getInstance().setBusIndex(selectedRouteIndex);
    }

    public void selectSegment(int segmentIndex) {
        RouteSearchModel.getInstance().setSegmentIndex(segmentIndex);
    }

    /**
     * Returns false for a null bundle, missing search parameters, missing model lists, or a
     * selected index past the segment lists. A favorites entry rebuilds only the selected plan and
     * then reads index 0, while arrival from page 3 rebuilds all plans. Example: with 3 plans and
     * bus index 3, the size check fails and false is returned.
     */
    public boolean loadFromBundle(Bundle argument) {
        if (argument == null) {
            return false;
        }
        selectedRouteIndex = RouteSearchModel.getInstance().getBusIndex();
        searchParam = RouteSearchModel.getInstance().getRouteSearchParam();

        if (searchParam == null) {
            return false;
        }

        if (argument.containsKey("is_from_favorite_page") && argument.getBoolean("is_from_favorite_page")) {
            parseAllBusRoutes(false);
            fromFavorite = true;
        }

        if (argument.containsKey("from_which_page") && 3 == argument.getInt("from_which_page")) {
            parseAllBusRoutes(true);
        }

        // Read after any rebuild so the lists reflect it.
        routeItems = RouteSearchModel.getInstance().getTitleListItems();
        allRouteItems = RouteSearchModel.getInstance().getSegmentInfoListItems();

        if (routeItems == null) {
            return false;
        }
        if (allRouteItems == null) {
            return false;
        }
        if (fromFavorite) {
            segmentNames = (String[]) RouteSearchModel.getInstance().getLineNames().get(0);
            segmentIcons = (String[]) RouteSearchModel.getInstance().getStationNames().get(0);
            currentRouteItems = allRouteItems.get(0);
        } else {
            // An index at or beyond the number of per-route lists means the model has no details
            // for that plan.
            if (allRouteItems.size() <= selectedRouteIndex) {
                return false;
            }
            currentRouteItems = allRouteItems.get(selectedRouteIndex);
            segmentNames = (String[]) RouteSearchModel.getInstance().getLineNames().get(selectedRouteIndex);
            segmentIcons = (String[]) RouteSearchModel.getInstance().getStationNames().get(selectedRouteIndex);
            if (currentRouteItems == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * With true, every route in the cached result is added. With false, only selectedRouteIndex is
     * added, so the model's lists then have one entry. The helper lists are cleared first and
     * committed at the end, and nothing happens without a bus result.
     */
    private void parseAllBusRoutes(boolean isParseAllBusRoute) {
        Bus busRoutePlan = RouteSearchModel.getInstance().busResult;

        if (busRoutePlan != null) {
            BusRouteDataHelper.getInstance().clearLists();
            if (busRoutePlan.getRoutesList() != null) {
                if (isParseAllBusRoute) {
                    for (int i = 0; i < busRoutePlan.getRoutesList().size(); i++) {
                        BusRouteDataHelper.getInstance().fillRouteDetails(busRoutePlan.getRoutesList(), i, searchParam.mStartNode.keyword, searchParam.mEndNode.keyword);
                    }
                } else {
                    BusRouteDataHelper.getInstance().fillRouteDetails(busRoutePlan.getRoutesList(), selectedRouteIndex, searchParam.mStartNode.keyword, searchParam.mEndNode.keyword);
                }
            }

            BusRouteDataHelper.getInstance().commitToManager();
        }
    }

    /**
     * Out-of-range indexes are ignored and the previous selection stays.
     */
    public void selectRoute(int selectedIndex) {
        if (selectedIndex >= allRouteItems.size() || selectedIndex < 0) {
            return;
        }
        this.selectedRouteIndex = selectedIndex;
        currentRouteItems = allRouteItems.get(selectedRouteIndex);
    }


    /**
     * A share URL request is made only when both endpoints exist with valid points, and a non-zero
     * return from the search manager counts as success. The outcome is posted as code 1006 on
     * success, or 1007 otherwise, including when the points are invalid.
     */
    public void shareRoute() {
        boolean bSucceed = false;
        if (searchParam != null && searchParam.mStartNode != null
                && RouteUtils.isValidPoint(searchParam.mStartNode.pt)
                && searchParam.mEndNode != null
                && RouteUtils.isValidPoint(searchParam.mEndNode.pt)) {
            if (SearchManager
                    .getInstance()
                    .busRouteShareUrlSearch(
                            new BusRouteShareUrlSearchWrapper(
                                    searchParam.mCurrentCityId,
                                    searchParam.mStartNode.pt,
                                    searchParam.mStartNode.keyword,
                                    searchParam.mEndNode.pt,
                                    searchParam.mEndNode.keyword,
                                    selectedRouteIndex)) != 0) {
                bSucceed = true;
            } else {
                bSucceed = false;
            }
        }
        if (bSucceed) {
            event.code = 1006;
        } else {
            event.code = 1007;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Returns null when the selected plan is not a favorite; favoriteRoute uses this to choose
     * between adding and removing.
     */
    public String getFavoriteKey() {
        return FavoriteRouteManager.getInstance().findFavoriteKey(selectedRouteIndex, searchParam, 1);
    }

    /**
     * Toggles the favorite state. When adding, the manager's results 1, 0, -1 and -2 map to codes
     * 1000, 1001, 1005 and 1004; any other result leaves the previous code in the reused event.
     * Deleting posts 1002 on success and 1003 on failure.
     */
    public void favoriteRoute() {
        String favKey = getFavoriteKey();
        if (favKey == null) {
            int flag = FavoriteRouteManager.getInstance().addFavoriteRoute(selectedRouteIndex, searchParam, 1, 1);

            if (flag == 1) {
                event.code = 1000;
            } else if (flag == 0) {
                event.code = 1001;
            } else if (flag == -1) {
                event.code = 1005;
            } else if (flag == -2) {
                event.code = 1004;
            }
        } else {
            if (FavoriteRouteManager.getInstance().deleteFavoriteRoute(favKey)) {
                event.code = 1002;
            } else {
                event.code = 1003;
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Takes the total price of the first taxi detail, parsed as an int. It is 0 when there is no
     * result, no taxi data or no detail, and a non-numeric price string throws
     * NumberFormatException.
     */
    public int getTaxiPrice() {
        int taxiPrice = 0;
        if (RouteSearchModel.getInstance().busResult != null
                && RouteSearchModel.getInstance().busResult.getTaxi() != null
                && RouteSearchModel.getInstance().busResult.getTaxi().getDetailCount() > 0) {
            taxiPrice = Integer.parseInt(RouteSearchModel.getInstance().busResult.getTaxi().getDetail(0).getTotalPrice());
        }
        return taxiPrice;
    }

    /**
     * Builds station query params for the selected plan. Returns null when there is no result, the
     * index is past the line-name list, the plan has no line or station names, or the result has
     * no current city. As side effects it refreshes segmentNames, segmentIcons and selectedRoute.
     */
    public String[] getRouteCityInfo() {
        Bus routePlan = RouteSearchModel.getInstance().busResult;
        if (routePlan == null) {
            return null;
        }

        int listIndex = fromFavorite ? 0 : selectedRouteIndex;
        if (listIndex >= RouteSearchModel.getInstance().getLineNames().size()) {
            return null;
        }

        segmentNames = (String[]) RouteSearchModel.getInstance().getLineNames().get(listIndex);
        segmentIcons = (String[]) RouteSearchModel.getInstance().getStationNames().get(listIndex);
        if (segmentIcons == null || segmentNames == null) {
            return null;
        }

        CurrentCity cityInfo = routePlan.getCurrentCity();

        // Slot 0 receives the city name below; slot 1 keeps its fixed value.
        String currentCityName[] = {"", "\u65e0"};

        // selectedRoute is refreshed only when the index falls inside the route list; otherwise it
        // keeps its previous value.
        if (routePlan.getRoutesCount() != 0) {
            if (routePlan.getRoutesList().size() > selectedRouteIndex) {
                selectedRoute = routePlan.getRoutesList().get(selectedRouteIndex);
            }
        }

        // The city name and code both come from the result's current city; without one, no query
        // is built.
        if (cityInfo != null) {
            currentCityName[0] = cityInfo.getName();
            int currentCityId = cityInfo.getCode();
            return StationQueryBuilder.getInstance().buildQueryParams(currentCityName, currentCityId, segmentNames, segmentIcons);
        } else {
            return null;
        }
    }

    /**
     * The view registration and change notification hooks do nothing in this controller.
     */
    @Override
    public void registerView(com.baidu.mapframework.app.mvc.View view) {

    }

    @Override
    public void unRegisterView(com.baidu.mapframework.app.mvc.View view) {

    }

    @Override
    public void notifyChange(Object obj) {
    }

    /**
     * data is the result type as an Integer. Only SearchModel observables are handled.
     */
    @Override
    public void update(Observable observable, Object data) {
        Integer resultType = (Integer) data;
        if (observable instanceof SearchModel) {
            handleSearchResult((String) SearchResolver.getInstance().querySearchResult(resultType, 0), resultType);
        }
    }

    /**
     * Parses the result into the model first, and a failed parse posts nothing. A type 7 result
     * shares the selected route's details when the index is within range; any other successfully
     * parsed type posts the model's current error.
     */
    private void handleSearchResult(String jsonString, int resultType) {
        boolean ret = RouteSearchModel.getInstance().parseResult(jsonString,
                resultType, true, this.searchParam);
        if (ret) {
            switch (resultType) {
                case 7: {
                    Bus routePlan = RouteSearchModel.getInstance().busResult;
                    if (routePlan.getRoutesCount() != 0) {
                        if (routePlan.getRoutesList().size() > selectedRouteIndex) {
                            selectedRoute = routePlan.getRoutesList().get(selectedRouteIndex);
                            RouteShareHelper.getInstance().shareRouteDetail(searchParam, selectedRoute);
                        }
                    }
                    break;
                }
                default: {
                    showError(RouteSearchModel.getInstance().searchError);
                    break;
                }
            }
        }
    }

    private void showError(int errorNo) {
        // Code 0 marks an error event, with the resolver's message for the error number as
        // payload.
        event.code = 0;
        event.payload = SearchResolver.getInstance().getSearchErrorInfo(errorNo);
        EventBus.getDefault().post(event);
    }

    public void registerObserver() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    public void unregisterObserver() {
        RouteSearchModel.getInstance().unregisterObserver(this);
        // Leaving also drops the model's cached share URL result.
        RouteSearchModel.getInstance().shareUrlResult = null;
    }

}
