/*
 * Drives the bus-route overview screen on top of the shared RouteSearchModel singleton. It reads
 * the search parameters, selected index and route title list from that model, can rebuild the
 * per-route details through BusRouteDataHelper, and asks RouteOverlayManager to draw or clear
 * routes on the map. As an observer of the model, it parses each search result that arrives and
 * rebroadcasts the result type to its own observers, or -1 when parsing fails. loadFromBundle has
 * to run first, because the search and bundle methods use the parameters it fetches.
 */
package com.baidu.baidumaps.route.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class BusRouteOverviewController extends RouteResultBaseController {
    /**
     * Null until loadFromBundle fetches it from the model; the search starters, bundle builders
     * and update pass it along as is.
     */
    private RouteSearchParam searchParam = null;

    /**
     * Local copy of the chosen route. It is set from the model in loadFromBundle and by
     * showRouteOverview, and written back to the model only by selectRoute.
     */
    private int selectedIndex = 0;

    public void register() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    public void unregister() {
        RouteSearchModel.getInstance().unregisterObserver(this);
    }

    public void selectRoute() {
        RouteSearchModel.getInstance().setBusIndex(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ArrayList<HashMap<String, Object>> getRouteItems() {
        return RouteSearchModel.getInstance().getTitleListItems();
    }

    public boolean loadFromBundle(Bundle argument) {
        if (argument == null) {
            return false;
        }
        searchParam = RouteSearchModel.getInstance().getRouteSearchParam();
        if (searchParam == null) {
            return false;
        }

        // Only page flag 3 rebuilds the route details. Any other value, or a missing key (default
        // 0), keeps the lists the model already holds.
        int pageFlag = argument.getInt("from_which_page", 0);
        if (3 == pageFlag) {
            parseAllBusRoutes();
        }

        // Read after the optional rebuild so the index matches the model's current state.
        this.selectedIndex = RouteSearchModel.getInstance().getBusIndex();

        // Reports success only when there is at least one route title to show; a null or empty
        // list gives false even though searchParam was found.
        return (RouteSearchModel.getInstance().getTitleListItems() != null && RouteSearchModel.getInstance().getTitleListItems().size() != 0);
    }

    /**
     * mapView is not used; the overlay manager receives only the index and the animation flag,
     * with -1 and null as its other arguments.
     */
    public void showRouteOverview(int index, View mapView, boolean bAnimate) {
        selectedIndex = index;
        RouteOverlayManager.getInstance().showBusRoute(index, -1, null, bAnimate);
    }

    public void showBusStationLabels(int busIndex) {
        RouteOverlayManager.getInstance().showBusStationLabels(busIndex);
    }

    public void clearOverlay() {
        RouteOverlayManager.getInstance().clearAllOverlays();
    }

    /**
     * Clears the helper's lists, adds the details of every route in the cached bus result using
     * the start and end keywords, then commits them. Nothing happens without a bus result.
     * searchParam must have non-null start and end nodes here.
     */
    private boolean parseAllBusRoutes() {
        Bus busRoutePlan = RouteSearchModel.getInstance().busResult;

        if (busRoutePlan != null) {
            BusRouteDataHelper.getInstance().clearLists();
            if (busRoutePlan.getRoutesList() != null) {
                for (int i = 0; i < busRoutePlan.getRoutesList().size(); i++) {
                    BusRouteDataHelper.getInstance().fillRouteDetails(busRoutePlan.getRoutesList(), i,
                            searchParam.mStartNode.keyword, searchParam.mEndNode.keyword);
                }
            }

            BusRouteDataHelper.getInstance().commitToManager();
        }

        return false;
    }

    public boolean startCarSearch() {
        return RouteSearchModel.getInstance().searchCarRoute(searchParam, 1);
    }

    public boolean startFootSearch() {
        return RouteSearchModel.getInstance().searchFootRoute(searchParam);
    }

    /**
     * Result type 18 marks the bus result page; "from" is added only when a source page is known.
     */
    public Bundle buildBusBundle() {
        Bundle paramBundle = new Bundle();
        paramBundle.putInt("result_type", 18);
        paramBundle.putParcelable("param", searchParam);
        paramBundle.putInt("routeType", 18);

        if (getFromPage() != null) {
            paramBundle.putString("from", getFromPage());
        }
        return paramBundle;
    }

    /**
     * Returns null when no walk plan is available, so callers must check before navigating;
     * otherwise the bundle uses result type 9.
     */
    public Bundle buildWalkBundle() {
        WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
        if (walkPlan != null) {
            Bundle paramBundle = new Bundle();
            paramBundle.putInt("result_type", 9);
            paramBundle.putParcelable("param", searchParam);
            paramBundle.putInt("routeType", 9);

            if (getFromPage() != null) {
                paramBundle.putString("from", getFromPage());
            }

            return paramBundle;
        }

        return null;
    }

    /**
     * Cancelling the progress dialog stops the pending search and dismisses the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
            RouteSearchModel.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    public String getErrorInfo() {
        return SearchResolver.getInstance().getSearchErrorInfo(RouteSearchModel.getInstance().searchError);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The model passes the result type as an Integer; any other argument type would throw
        // ClassCastException here.
        Integer resultType = (Integer) arg;
        if (observable instanceof SearchModel) {
            // Fetches the raw result string for this type and parses it into the model. On failure
            // the type is replaced by -1 so listeners can tell an error from a real result.
            boolean ret = RouteSearchModel.getInstance().parseResult(
                    (String) SearchResolver.getInstance().querySearchResult(resultType, 0), resultType, true, this.searchParam);
            if (!ret) {
                resultType = -1;
            }
            this.setChanged();
            this.notifyObservers(resultType);
        }
    }
}
