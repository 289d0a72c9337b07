/*
 * Share and favorite controller for bus routes. It reads the selected plan, the search parameters
 * and the per-route step lists from the RouteSearchModel singleton, and reports outcomes by
 * posting a single reused RouteEvent on the default EventBus. initFromBundle loads the parameter
 * and step lists that selectPlan, requestShareUrl and toggleFavorite read. Share replies arrive
 * through update while this controller is registered as a model observer.
 */
package com.baidu.baidumaps.route.detail;

import android.os.Bundle;

import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.FavoriteRouteManager;
import com.baidu.baidumaps.route.util.RouteShareHelper;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.mvc.Controller;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RouteShareController implements Controller, Observer {
    /** To post result event */
    private RouteEvent resultEvent = null;
    private RouteSearchParam searchParam = null;
    private int planIndex = -1;
    /**
     * Title items from the model; a successful initFromBundle leaves at least one entry here.
     */
    private ArrayList<HashMap<String,Object>> stepList = null;
    private ArrayList<ArrayList<HashMap<String, Object>>> allRouteSteps = null;
    /**
     * Steps of the selected plan, taken from allRouteSteps and changed by selectPlan.
     */
    private ArrayList<HashMap<String, Object>> selectedSteps = null;
    private boolean fromFavorite = false;

    public RouteShareController() {
        resultEvent = new RouteEvent();
        allRouteSteps = new ArrayList<>();
        selectedSteps = new ArrayList<>();
        stepList = new ArrayList<>();
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getAllRouteSteps() {
        return allRouteSteps;
    }

    public ArrayList<HashMap<String, Object>> getStepList() {
        return stepList;
    }

    public boolean isFromFavorite(){
        return fromFavorite;
    }

    public int getPlanIndex() {
        return planIndex;
    }

    /**
     * Returns false for a null bundle, a missing parameter, empty title or step lists, or a plan
     * index past the step lists; planIndex comes from the model's bus index. Example: with 2 step
     * lists, bus index 2 fails and bus index 1 selects list 1.
     */
    public boolean initFromBundle(Bundle bnd) {
        if (bnd == null)
            return false;

        planIndex = RouteSearchModel.getInstance().getBusIndex();
        searchParam = RouteSearchModel.getInstance().getRouteSearchParam();
        if (searchParam == null)
            return false;
        // From the favorite page only the current plan is rebuilt, and the first step list later
        // becomes the selection whatever planIndex is.
        if(bnd.containsKey("is_from_favorite_page") && bnd.getBoolean("is_from_favorite_page")){
            parseBusRoutes(false);//只需要传入一个方案进去
            fromFavorite = true;
        }

        // Page value 3 rebuilds every plan; when both flags are set, this full rebuild runs last.
        if(bnd.containsKey("from_which_page") && 3 == bnd.getInt("from_which_page")){
            parseBusRoutes(true);//传入全部方案信息
        }

        stepList = RouteSearchModel.getInstance().getTitleListItems();
        allRouteSteps = RouteSearchModel.getInstance().getSegmentInfoListItems();
        if (stepList == null || stepList.size() < 1)
            return false;
        if (allRouteSteps == null || allRouteSteps.size() < 1)
            return false;
        if (fromFavorite){
            selectedSteps = allRouteSteps.get(0);
        }else {
            if (allRouteSteps.size() <= planIndex)
                return false;
            selectedSteps = allRouteSteps.get(planIndex);
            if (selectedSteps == null)
                return false;
        }

        return true;
    }

    /**
     * Does nothing without a bus result or route list; an empty list still clears and commits,
     * which leaves the helper empty.
     */
    private void parseBusRoutes(boolean isParseAllBusRoute) {
        //获取busResult对象
        Bus result = RouteSearchModel.getInstance().busResult;
        if (result != null) {
            List<Bus.Routes> routesList = result.getRoutesList();
            if (routesList != null) {
                BusRouteDataHelper.getInstance().clearLists();
                // 在clear和commit间加调用填充的函数
                if (isParseAllBusRoute) {
                    for (int i = 0; i < routesList.size(); i++) {
                        BusRouteDataHelper.getInstance().addRoute(routesList, i);
                    }
                } else {
                    BusRouteDataHelper.getInstance().addRoute(routesList, planIndex);
                }
                BusRouteDataHelper.getInstance().commitToManager();
            }
        }
    }

    public void selectPlan(int index) {
        // Out-of-range indexes are ignored and the previous selection is kept.
        if (index >= allRouteSteps.size() || index < 0)
            return;
        planIndex = index;
        selectedSteps = allRouteSteps.get(index);
    }

    /**
     * Both endpoints must exist and have valid points. A nonzero return from the search manager
     * gives event 1006, and anything else, including invalid endpoints, gives 1007.
     */
    public void requestShareUrl() {
        boolean bSucceed = false;
        if (searchParam != null && searchParam.mStartNode != null && searchParam.mEndNode != null
            && RouteUtils.isValidPoint(searchParam.mStartNode.pt)
            && RouteUtils.isValidPoint(searchParam.mEndNode.pt)) {
            int ret = SearchManager.getInstance().busRouteShareUrlSearch(
                new BusRouteShareUrlSearchWrapper(searchParam.mCurrentCityId, searchParam.mStartNode.pt, searchParam.mStartNode.keyword,
                    searchParam.mEndNode.pt, searchParam.mEndNode.keyword, planIndex));
            if (ret != 0) {
                bSucceed = true;
            }
        }
        // post
        if (bSucceed) {
            resultEvent.code = 1006;
        } else {
            resultEvent.code = 1007;
        }
        EventBus.getDefault().post(resultEvent);
    }

    public String getFavoriteKey() {
        return FavoriteRouteManager.getInstance().findFavoriteKey(planIndex, searchParam, 1);
    }

    /**
     * With no existing favorite key it adds one, mapping status 1, 0, -1 and -2 to events 1000,
     * 1001, 1005 and 1004; any other status leaves the event's previous code. With a key it
     * deletes that favorite and posts 1002 on success or 1003 on failure.
     */
    public void toggleFavorite(){
        String favKey = getFavoriteKey();
        if (favKey == null) { // start adding favorite ...
            int status = FavoriteRouteManager.getInstance().addFavoriteRoute(planIndex, searchParam, 1, 2);
            if (status == 1) {// case of succeeding adding
                resultEvent.code = 1000;
            } else if (status == 0) {// case of failing adding
                resultEvent.code = 1001;
            } else if (status == -1) {
                resultEvent.code = 1005;
            } else if (status == -2) {
                resultEvent.code = 1004;
            }
        } else { // remove the favorite ...
            if (FavoriteRouteManager.getInstance().deleteFavoriteRoute(favKey)) {// deleting favorite succeed
                resultEvent.code = 1002;
            } else {// deleting favorite fail
                resultEvent.code = 1003;
            }
        }
        // post event to view to notify the updating
        EventBus.getDefault().post(resultEvent);
    }

    @Override
    public void update(Observable observable, Object data) {
        Integer resultId = (Integer) data;
        // Only SearchModel notifications are handled; the raw result for the id is fetched from
        // the resolver.
        if (observable instanceof SearchModel) {
            String jsonString = (String) SearchResolver.getInstance().querySearchResult(resultId, 0);
            handleSearchResult(jsonString, resultId);
        }
    }

    /**
     * Nothing is posted when parsing fails. On success, id 7 shares the summary of the route at
     * planIndex, and every other id posts the model's search error.
     */
    private void handleSearchResult(String jsonString, int resultId) {
        boolean ret = RouteSearchModel.getInstance().parseResult(jsonString, resultId, true, searchParam);
        if (ret) {
            switch (resultId) {
                case 7:
                    Bus result = RouteSearchModel.getInstance().busResult;
                    if (result != null) {
                        List<Bus.Routes> routesList = result.getRoutesList();
                        if (routesList != null) {
                            Bus.Routes routes = routesList.get(planIndex);
                            RouteShareHelper.getInstance().shareRouteSummary(searchParam, routes);
                        }
                    }
                    break;

                    default:
                        postError(RouteSearchModel.getInstance().searchError);
                        break;
            }
        }
    }

    private void postError(int errorCode) {
        // Code 0 marks an error, and the payload holds the resolver's error info for that code.
        resultEvent.code = 0;
        resultEvent.payload = SearchResolver.getInstance().getSearchErrorInfo(errorCode);
        EventBus.getDefault().post(resultEvent);
    }

    @Override
    public void registerView(View view) {
    }

    @Override
    public void unRegisterView(View view) {
    }

    @Override
    public void notifyChange(Object obj) {
    }

    public void registerModelObserver() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    /**
     * Besides unregistering, clears the model's currentObserver field.
     */
    public void unregisterModelObserver() {
        RouteSearchModel.getInstance().unregisterObserver(this);
        RouteSearchModel.getInstance().currentObserver = null;
    }

}
