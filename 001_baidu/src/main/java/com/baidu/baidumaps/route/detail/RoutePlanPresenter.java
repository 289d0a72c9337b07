/*
 * Presenter for bus route planning that owns a RouteSearchParam and a selected plan index. It
 * passes them to the RouteSearchModel singleton to start bus, car, foot or realtime searches, and
 * turns the model's Bus result into per-route details through BusRouteDataHelper. Results come
 * back through update, which parses the resolver's output and re-notifies this presenter's
 * observers with the result key or -1. Realtime refresh uses an RTDReminder: parseRoutes sets
 * needRefresh, toggleRealtime starts or stops the reminder, and each onTick stops it and notifies
 * observers with 16.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.RTDReminder;
import com.baidu.baidumaps.route.adapter.RouteBusPreferencesAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.RouteHistoryUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import hirondelle.date4j.DateTime;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

/**
 * Controller for bus route planning
 */
public class RoutePlanPresenter extends RouteResultBaseController implements RTDReminder.ReminderCallback {
    /**
     * Created in the constructor; the setters and log methods change it in place, while
     * setStartAsMyLocation and setEndAsMyLocation replace it with the value RouteUtils returns.
     */
    private RouteSearchParam searchParam = null;
    /**
     * Selected route in the bus result; -1, or any index outside the route list, makes parseRoutes
     * fill every route.
     */
    private int planIndex = -1;

    /**
     * Null until startOrRefreshRealtime finds a positive refresh interval; stopRealtime releases
     * it and sets it back to null.
     */
    private RTDReminder realtimeRequester;
    /**
     * Set by parseRoutes from the helper's realtime-updated flag; toggleRealtime starts refreshing
     * only while this is true.
     */
    private boolean needRefresh;
    /**
     * When true, toggleRealtime and onTick stop the reminder, and parseRoutes sets needRefresh to
     * false instead of true.
     */
    private boolean realtimeDisabled;

    public RoutePlanPresenter() {
        initSearchParam();
    }

    public void setPlanIndex(int index) {
        planIndex = index;
    }

    /**
     * Add observer for model to listen to model's update
     */
    public void registerModelObserver() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    /**
     * Remove observer for model to listen to model's update
     */
    public void unregisterModelObserver() {
        RouteSearchModel.getInstance().unregisterObserver(this);
    }

    /**
     * Creates the search parameter if it does not exist yet.
     */
    private void initSearchParam() {
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * Checks whether the given location text is the same as the "my location" label.
     */
    public boolean isSameAsMyLocation(Context context, String loc) {
        // Returns false without comparing when there is no context or the label resource is empty,
        // so an empty label never matches.
        if (context == null || TextUtils.isEmpty(context.getString(R.string.nav_text_mylocation))) {
            return false;
        }
        return RouteUtils.isSameText(context.getString(R.string.nav_text_mylocation), loc);
    }

    public void setCurrentCityId(int currentCityId) {
        searchParam.mCurrentCityId = currentCityId;
    }

    public void setStartAsMyLocation(Context context) {
        searchParam = RouteUtils.setStartToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
    }

    public void setEndAsMyLocation(Context context) {
        searchParam = RouteUtils.setEndToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
    }

    public String getStartKeyword() {
        return RouteUtils.getStartKeyword(searchParam);
    }

    public String getEndKeyword() {
        return RouteUtils.getEndKeyword(searchParam);
    }

    public boolean isLocationValid() {
        return RouteUtils.isLocationValid();
    }

    /**
     * Copies the parameter from the bundle's "param" entry, or from the model's cached parameter
     * when that key is absent, into the existing searchParam instead of replacing it. It then
     * caches the result in the model and records it in route history. "plan_index" overrides
     * planIndex only when present, and a missing "from" clears the originating page.
     */
    public void initFromBundle(Bundle bundle) {
        if (bundle != null) {
            RouteSearchParam sp;
            if (bundle.containsKey("param")) {
                sp = (RouteSearchParam) bundle.getParcelable("param");
            } else {
                sp = RouteSearchModel.getInstance().getRouteSearchParam();
            }
            if (searchParam != null) {
                searchParam.copy(sp);
                RouteSearchModel.getInstance().setRouteSearchParam(searchParam);

                if (bundle.containsKey("plan_index")) {
                    planIndex = bundle.getInt("plan_index");
                }

                // 记录搜索历史
                RouteHistoryUtils.addRouteHistory(searchParam);

                if (bundle.containsKey("from")) {
                    setFromPage(bundle.getString("from"));
                } else {
                    setFromPage(null);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Integer resultKey = (Integer) data;
        int result = -1;
        // Only SearchModel notifications are handled. Observers are always notified afterwards,
        // with the key when it is 19 or the generic parse succeeds, and with -1 otherwise.
        if (observable instanceof SearchModel) {
            switch (resultKey) {

            case 19:
                handleSearchResult(resultKey);
                result = resultKey;
                break;
            default:
                // Any key other than 19 goes through the generic parser together with the current
                // searchParam.
                String jsonString = (String) SearchResolver.getInstance().querySearchResult(resultKey, 0);
                if (RouteSearchModel.getInstance().parseResult(jsonString, resultKey, true, searchParam))
                    result = resultKey;
                break;
            }
            setChanged();
            notifyObservers(result);
        }
    }

    /**
     * The bus parser's return value is not checked, so update reports key 19 whatever the parse
     * returns.
     */
    private void handleSearchResult(int resultKey) {
        String jsonString = (String) SearchResolver.getInstance().querySearchResult(resultKey, 0);
        RouteSearchModel.getInstance().parseBusResult(jsonString, resultKey, true, searchParam);
        // Dismisses the progress dialog for every key except 13; update only calls this with 19.
        if (resultKey != 13) {
            MProgressDialog.dismiss();
        }
    }

    public Bus.Taxi getTaxi() {
        Bus bus = getRoutePlan();
        if (bus != null)
            return bus.getTaxi();
        else
            return null;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param", searchParam);
        if (getFromPage() != null) {
            bundle.putString("from", getFromPage());
        }
        return bundle;
    }

    public Bus getRoutePlan() {
        return RouteSearchModel.getInstance().busResult;
    }

    public int getOptionSy() {
        return RouteSearchModel.getInstance().busResult.getOption().getSy();
    }

    /**
     * Does nothing when there is no bus result or the route list is empty; otherwise it clears the
     * helper, fills route details with the start and end keywords, then commits to the manager.
     */
    public void parseRoutes() {
        Bus result = getRoutePlan();
        if (result != null) {
            List<Bus.Routes> routesList = result.getRoutesList();
            if (routesList != null && routesList.size() != 0) {

                BusRouteDataHelper.getInstance().clearLists();
                // 在clear和commit间加调用填充的函数
                // 如果传进的planIndex是小于0的或不小于列表的size，那么传进去全部线路
                if (planIndex < 0 || planIndex >= routesList.size()) {
                    for (int i = 0; i < routesList.size(); i++) {
                        BusRouteDataHelper.getInstance().fillRouteDetails(routesList, i,
                                searchParam.mStartNode.keyword, searchParam.mEndNode.keyword);
                    }
                    // needRefresh changes only when the helper reports updated realtime data;
                    // otherwise it keeps its previous value.
                    if (BusRouteDataHelper.getInstance().getRtbusUpdated() == true) {
                        needRefresh = !realtimeDisabled ? true : false;
                    }
                } else {
                    BusRouteDataHelper.getInstance().fillRouteDetails(routesList, planIndex,
                            searchParam.mStartNode.keyword, searchParam.mEndNode.keyword);

                    if (BusRouteDataHelper.getInstance().getRtbusUpdated() == true) {
                        needRefresh = !realtimeDisabled ? true : false;
                    }
                }
                BusRouteDataHelper.getInstance().commitToManager();
            }
        }
    }

    /**
     * Uses the bus option's exptime string when it is present and non-empty, otherwise the current
     * time in the default time zone. The simplified pattern shows month, day, hours and minutes,
     * and the full pattern adds the year and seconds.
     */
    public String getExpireTimeText(boolean simplifiedForm) {
        Bus result = getRoutePlan();
        DateTime dateTime = DateTime.now(TimeZone.getDefault());
        if (result != null && result.getOption() != null) {
            if (!TextUtils.isEmpty(result.getOption().getExptime())) {
                dateTime = new DateTime(result.getOption().getExptime());
            } else {
                dateTime = DateTime.now(TimeZone.getDefault());
            }
        }
        if (dateTime == null) {
            dateTime = DateTime.now(TimeZone.getDefault());
        }
        String expireTime;
        if (simplifiedForm) {
            expireTime = dateTime.format("M月D日 hh:mm");
        } else {
            expireTime = dateTime.format("YYYY-MM-DD hh:mm:ss");
        }
        return expireTime;
    }

    public void logDepartureTime(String exptime) {
        searchParam.sugLog.put("exptype", "depall");
        searchParam.sugLog.put("exptime", exptime);
    }

    public void logTick() {
        searchParam.sugLog.put("tick", System.currentTimeMillis());
    }

    /**
     * Only when the model accepts the realtime bus search is planIndex reset to -1, so the next
     * parseRoutes fills every route, and the parameter cached in the model; a rejected search
     * leaves both unchanged.
     */
    public boolean confirmSearch() {
        boolean startSearch = RouteSearchModel.getInstance().searchBusRouteRealtime(searchParam);

        if (startSearch) {
            planIndex = -1;
            cacheParam();
        }
        return startSearch;
    }

    private void cacheParam() {
        RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
    }

    public boolean searchCarRoute() {
        return RouteSearchModel.getInstance().searchCarRoute(searchParam, 1);
    }

    public boolean searchFootRoute() {
        return RouteSearchModel.getInstance().searchFootRoute(searchParam);
    }

    /**
     * Stops the reminder when realtime is disabled or no refresh is pending; otherwise starts or
     * refreshes it, unless context is null.
     */
    public void toggleRealtime(Context context) {
        if (realtimeDisabled || !needRefresh) {
            stopRealtime();
        } else {
            if (context != null) {
                startOrRefreshRealtime(context);
            }
        }
    }

    /**
     * The first call builds the reminder from the longest first-leg refresh interval across all
     * routes; later calls restart a stopped reminder or reset a running one.
     */
    private void startOrRefreshRealtime(Context context) {
        if (realtimeRequester == null) {
            Bus result = getRoutePlan();
            List<Bus.Routes> routesList = result.getRoutesList();
            int intervalTime = 0;
            // 取所有方案中首段最长的实时公交刷新间隔
            for (Bus.Routes routes : routesList) {
                if (routes.getLegsCount() <= 0) {
                    continue;
                }

                // Routes with no legs are skipped. Example: first-leg intervals 30, 0 and 45 give
                // 45, so 45000 is passed to the reminder; if all are 0, no reminder is created and
                // the next call tries again.
                if (intervalTime < routes.getLegs(0).getRtbusUpdateTime()) {
                    intervalTime = routes.getLegs(0).getRtbusUpdateTime();
                }
            }
            if (intervalTime > 0) {
                realtimeRequester = new RTDReminder(context, this, intervalTime * 1000);
                realtimeRequester.startWorker();
            }
        } else {
            if (realtimeRequester.isStopped()) {
                realtimeRequester.start();
            } else {
                realtimeRequester.reset();
            }
        }
    }

    /**
     * No-op when no reminder exists. Otherwise it clears needRefresh and the helper's updated flag
     * before releasing, so toggleRealtime keeps it stopped until parseRoutes sees updated data
     * again.
     */
    public void stopRealtime() {
        if (realtimeRequester != null) {
            needRefresh = false;
            BusRouteDataHelper.getInstance().setRtbusUpdated(false);
            realtimeRequester.release();
            realtimeRequester = null;
        }
    }

    /**
     * Reminder callback: each tick stops the reminder and notifies observers with 16, which leaves
     * restarting to the next toggleRealtime call.
     */
    @Override
    public void onTick(Context context) {
        if (realtimeDisabled) {
            stopRealtime();
        } else {
            realtimeRequester.stop();
            setChanged();
            notifyObservers(Integer.valueOf(16));
        }
    }

    /**
     * Always returns a bundle with result and route type 18, and caches searchParam in the model
     * so the model holds the same parameter that the bundle carries.
     */
    public Bundle buildMixedRouteBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 18);
        bundle.putParcelable("param", searchParam);
        RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
        bundle.putInt("routeType", 18);
        if (getFromPage() != null) {
            bundle.putString("from", getFromPage());
        }
        return bundle;
    }

    /**
     * Returns null, without touching the model, when no walk plan is available.
     */
    public Bundle buildWalkBundle() {
        WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
        Bundle bundle = null;
        if (walkPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 9);
            bundle.putParcelable("param", searchParam);
            RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 9);
            if (getFromPage() != null)
                bundle.putString("from", getFromPage());
        }
        return bundle;
    }

    /**
     * Returns null when the model has no bus result; unlike the other builders, it adds no
     * "routeType" entry.
     */
    public Bundle buildBusBundle(Context context) {
        Bus bus = RouteSearchModel.getInstance().busResult;
        Bundle bundle = null;
        if (bus != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 19);
            bundle.putParcelable("param", searchParam);
            RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
            if (getFromPage() != null) {
                bundle.putString("from", getFromPage());
            }
        }
        return bundle;
    }

    public String getBusStrategyName(int preference) {
        // Preference 5 maps to label index 1, and any other value indexes the labels directly, so
        // 2 gives label 2 and the value must lie within the label array.
        int index = (preference == 5) ? 1 : preference;
        return RouteBusPreferencesAdapter.preferenceLabels[index];
    }

    /**
     * Cancelling the progress dialog also cancels the model's pending search.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

            RouteSearchModel.getInstance().cancelSearch();
            MProgressDialog.dismiss();

        }
    };

}
