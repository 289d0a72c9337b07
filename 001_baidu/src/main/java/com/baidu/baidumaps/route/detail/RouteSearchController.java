/*
 * Drives one route-search screen: it keeps a single RouteSearchParam (start and end nodes, city
 * ids, strategies, log extras) and a route type, edits them from address picks, history,
 * shortcuts, saved state and scheme URLs, then starts car, bus or walking searches through
 * RouteSearchModel or SearchManager. Results return through the Observable callback update, which
 * filters result types, has RouteSearchModel parse the JSON against the same searchParam, and
 * posts a message with the result type to the handler. The Bundle builders hand that searchParam
 * to result pages and also store it back into RouteSearchModel. setHandler and register must run
 * before a search completes so update can deliver; unregister detaches and clears the model's
 * suggestion and address-list state.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.BusStrategyUtils;
import com.baidu.baidumaps.route.util.RouteBoundsUtils;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Holds per-screen search state in searchParam and routeType; search results, suggestions and
 * history live in the RouteSearchModel and FavoriteHistory singletons.
 */
public class RouteSearchController extends RouteResultBaseController {

    /**
     * Target of every result message posted by sendResultMessage and sendRouteCompleteMessage,
     * with the result type as Message.what; set it through setHandler before results arrive.
     */
    public Handler handler;

    /**
     * Starts null, but the constructor's initParam creates it, so it is non-null after
     * construction unless a RouteUtils helper returns null when it replaces it.
     */
    private RouteSearchParam searchParam = null;

    // 0: 驾车, 1: 公交, 2: 步行
    private int routeType = 1;


    /**
     * Dialog cancel aborts the model's running search first, then closes the shared progress
     * dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            RouteSearchModel.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    /**
     * initParam runs after super(), so searchParam exists before any setter or search is called.
     */
    public RouteSearchController() {
        super();
        initParam();
    }

    /**
     * After a swap, the model swaps its start and end suggestions too.
     */
    public void exchangeStartAndEnd() {
        // Does nothing when searchParam is null, so the model's suggestions are swapped only
        // together with the endpoints.
        if (searchParam != null) {
            searchParam.switchStartAndEnd();

            RouteSearchModel.getInstance().swapSuggestions();
        }
    }

    /**
     * This setter and the three city-id setters below are silent no-ops while searchParam is null.
     */
    public void setSuggestionType(int type) {
        if (searchParam != null) {
            searchParam.mSuggesionType = type;
        }
    }

    public void setStartCityId(int cityId) {
        if (searchParam != null) {
            searchParam.mStartCityId = cityId;
        }

    }

    public void setCurrentCityId(int cityId) {
        if (searchParam != null) {
            searchParam.mCurrentCityId = cityId;
        }
    }

    public void setEndCityId(int cityId) {
        if (searchParam != null) {
            searchParam.mEndCityId = cityId;
        }
    }

    /**
     * Falls back to bus (1) when preferences are unavailable; unlike setRouteType, it only reads
     * and does not persist.
     */
    public void loadRouteType() {
        RoutePreferences routeConfig = RoutePreferences.getInstance();
        int type = 1;
        if (routeConfig != null) {
            type = routeConfig.getLastVehicleType();
        }
        routeType = type;
    }

    public int getRouteType() {
        return routeType;
    }

    /**
     * Persists the type as the last vehicle type, so later loadRouteType and restoreParam calls
     * read it back.
     */
    public void setRouteType(int vehicleType) {
        routeType = vehicleType;
        if (RoutePreferences.getInstance() != null) {
            RoutePreferences.getInstance().setLastVehicleType(vehicleType);
        }
    }

    // 选择起点后设置搜索参数
    public void updateStartAddress(AddrListResult result, int index, String startinput) {
        if (searchParam != null) {
            // RouteUtils returns the updated parameter object, and it replaces the field rather
            // than being edited in place.
            searchParam = RouteUtils.applyStartPoint(searchParam, result, index, startinput);
        }
    }

    // 选择终点后设置搜索参数
    public void updateEndAddressWithIndex(AddrListResult result, int index, String endinput, String enduid) {
        // Same replace-the-field pattern as the start case; enduid is not passed on.
        if (searchParam != null) {
            searchParam = RouteUtils.applyEndPoint(searchParam, result, index, endinput);
        }
    }

    /**
     * 获取路线历史记录
     *
     * @return
     */
    public ArrayList<RouteParamAdapter.RouteSuggestion> getHistorySuggestions() {
        // Loads route history keys from the search history store and turns each one that still
        // resolves to info into a suggestion row.
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        ArrayList<String> historys = history.getRouteHisKey("", 15);
        ArrayList<RouteParamAdapter.RouteSuggestion> suggestion = new ArrayList<RouteParamAdapter.RouteSuggestion>();


        if (historys != null && historys.size() > 0) {
            for (int i = 0; i < historys.size(); i++) {
                String key = historys.get(i);
                RouteHistoryInfo historyInfo = history.getRouteHisInfo(key);
                if (historyInfo != null) {
                    // The end name is passed first and the start name second, with the history
                    // icon and type 2; generateKey() becomes searchKey, which applyHistoryRoute
                    // later looks up again.
                    RouteParamAdapter.RouteSuggestion routeSuggest = new RouteParamAdapter.RouteSuggestion(
                            historyInfo.endNode.name,
                            historyInfo.startNode.name,
                            R.drawable.icon_poi_history, 2, historyInfo.generateKey());
                    suggestion.add(routeSuggest);
                }
            }
            // The EMPTY row is appended whenever any keys came back, even if every lookup returned
            // null; with no keys the list stays empty.
            suggestion.add(RouteParamAdapter.RouteSuggestion.EMPTY);


        }
        return suggestion;
    }

    /***
     * 应用历史记录，直接搜索历史记录的路线
     *
     * @param routeParam
     * @return boolean
     */
    public boolean applyHistoryRoute(Context m_context, RouteParamAdapter.RouteSuggestion routeParam,
            HashMap<String, Object> extParams) {
        // Rebuilds searchParam from a saved route and searches at once with the current routeType;
        // the result is false when an endpoint needs "my location" but no valid fix exists.
        boolean bApplied = false;
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        RouteHistoryInfo historyInfo = history.getRouteHisInfo(routeParam.searchKey);

        if (null != historyInfo && null != searchParam) {
            // Current city comes from the history entry, but it is overwritten below when the
            // start is "my location".
            searchParam.mCurrentCityId = historyInfo.curCityId;
            FavNode startFavNode = historyInfo.startNode;
            searchParam.mStartNode.keyword = startFavNode.name;
            // Saved endpoints store "my location" as this literal name; such an endpoint is
            // rebuilt from the live position instead of the stored point.
            if ("我的位置".equals(startFavNode.name)) {
                if (!isMyLocationReady()) {
                    return bApplied;
                } else {
                    applyMyLocationAsStart(m_context);
                    // Only the start branch refreshes the current city id after switching to the
                    // live position; the end branch leaves it as loaded from history.
                    searchParam.mCurrentCityId=RouteUtils.getCurrentCityId();
                }
            } else {
                searchParam.mStartNode.pt = startFavNode.pt;
                searchParam.mStartCityId = startFavNode.cityId;
                searchParam.mStartNode.uid = startFavNode.uId;
                searchParam.mStartNode.type = startFavNode.type;
            }

            FavNode endFavNode = historyInfo.endNode;
            searchParam.mEndNode.keyword = endFavNode.name;
            if ("我的位置".equals(endFavNode.name)) {
                if (!isMyLocationReady()) {
                    return bApplied;
                } else {
                    applyMyLocationAsEnd(m_context);
                }
            } else {
                searchParam.mEndNode.pt = endFavNode.pt;
                searchParam.mEndCityId = endFavNode.cityId;
                searchParam.mEndNode.uid = endFavNode.uId;
                searchParam.mEndNode.type = endFavNode.type;
            }
        }

        // Runs even when historyInfo or searchParam was null, so the search then uses whatever
        // searchParam already holds; a routeType outside 0–2 returns false.
        switch (routeType) {
            case 0: {
                bApplied = searchCar(extParams);
                break;
            }
            case 1: {
                bApplied = searchBus(m_context, extParams);
                break;
            }
            case 2: {
                bApplied = searchFoot(extParams);
                break;
            }
            default:
                break;
        }

        return bApplied;
    }

    public void updateEndAddress(AddrListResult result, String endInput) {
        // Unlike updateEndAddressWithIndex, there is no null check here; searchParam is simply
        // replaced by what applyFirstEndPoint returns.
        searchParam = RouteUtils.applyFirstEndPoint(searchParam, result, endInput);
    }

    /***
     * 是否我的位置有效
     */
    public boolean isMyLocationReady() {
        return RouteUtils.isLocationValid();
    }

    public RouteSearchParam getRouteParam() {
        return searchParam;
    }

    public void setStartInput(String keyword) {
        if (searchParam != null) {
            searchParam.mStartNode.keyword = keyword;
        }
    }

    public String getStartName() {
        return RouteUtils.getStartKeyword(searchParam);
    }

    public String getEndName() {
        return RouteUtils.getEndKeyword(searchParam);
    }

    public void updateStartAddressByInput(AddrListResult result, String startInput) {
        searchParam = RouteUtils.applyFirstStartPoint(searchParam, result, startInput);
    }


    /***
     * 公交路径搜索
     *
     * @return boolean
     */
    public boolean searchBus(Context m_context, HashMap<String, Object> extParams) {
        // Endpoints labelled as a map-picked point or "my location" get node type 1 before the bus
        // search is sent.
        if (searchParam != null) {
            if (searchParam.mStartNode != null) {
                String snName = getStartName();
                if (isMapLocation(m_context, snName) || isMyLocation(m_context, snName)) {
                    searchParam.mStartNode.type = 1;
                }
            }

            if (searchParam.mEndNode != null) {
                String enName = getEndName();
                if (isMapLocation(m_context, enName) || isMyLocation(m_context, enName)) {
                    searchParam.mEndNode.type = 1;
                }
            }
            // Every call resets the bus strategy to RECOMMEND and the cross-city strategy to 5,
            // overriding values set earlier, for example by handleSchemeParams on another
            // parameter object.
            searchParam.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
            searchParam.mCrossCityBusStrategy = 5;
        }
        if (extParams != null) {
            // Extras are merged into sugLog without clearing it first, so keys from earlier
            // searches remain unless overwritten.
            searchParam.sugLog.putAll(extParams);
        }
        return RouteSearchModel.getInstance().searchBusRoute(searchParam);
    }

    /**
     * Unlike searchCar, searchBus and searchFoot, this calls SearchManager directly and does not
     * go through RouteSearchModel; a non-zero return from the search manager counts as success.
     */
    public boolean startSearch() {

        boolean ret = false;
        switch (routeType) {
            case 0:
                // City names are URL-decoded in place for car and bus only; the walking case sends
                // them as they are.
                searchParam.mCurrentCityName = RouteUtils.decodeUrl(searchParam.mCurrentCityName);
                searchParam.mStartCityName = RouteUtils.decodeUrl(searchParam.mStartCityName);
                searchParam.mEndCityName = RouteUtils.decodeUrl(searchParam.mEndCityName);
                HashMap<String, Object> param = new HashMap<>();
                if (LocationManager.getInstance().isLocationValid()) {
                    // Location goes out as "(lng,lat)" in BD09 with each part cast to int, e.g.
                    // longitude 12958160.7 and latitude 4825923.4 become "(12958160,4825923)".
                    param.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }

                if (SearchManager.getInstance().routePlanByCar(new RoutePlanByCarSearchWrapper(searchParam.mStartNode, searchParam.mEndNode,
                        searchParam.mCurrentCityName, searchParam.mStartCityName, searchParam.mEndCityName, null,
                        searchParam.mMapLevel, 0, 1, null, param)) != 0) {
                    ret = true;
                }
                break;
            case 1:
                searchParam.mCurrentCityName = RouteUtils.decodeUrl(searchParam.mCurrentCityName);
                searchParam.mStartCityName = RouteUtils.decodeUrl(searchParam.mStartCityName);
                searchParam.mEndCityName = RouteUtils.decodeUrl(searchParam.mEndCityName);

                // For bus the extras go into searchParam.sugLog itself, so "sub_version" and "loc"
                // stay in the parameter after the call; car and walking use a fresh local map.
                searchParam.sugLog.put("sub_version", 2);
                if (LocationManager.getInstance().isLocationValid()) {
                    searchParam.sugLog.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }
                if (SearchManager.getInstance().routePlanByBus(new RoutePlanByBusSearchWrapper(searchParam.mStartNode, searchParam.mEndNode,
                        searchParam.mCurrentCityName, searchParam.mStartCityName, searchParam.mEndCityName, searchParam.mMapBound,
                        searchParam.mMapLevel, searchParam.mBusStrategy, searchParam.mCrossCityBusStrategy, searchParam.mCrossCityBusType, searchParam.mCrossCityBusDate,
                        searchParam.sugLog)) != 0) {
                    ret = true;
                }
                break;
            case 2:
                // Reuses the map variable declared in case 0 (switch cases share a scope) but
                // assigns a new map.
                param = new HashMap<String, Object>();
                if (LocationManager.getInstance().isLocationValid()) {
                    param.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }
                if (SearchManager.getInstance().routePlanByFoot(new RoutePlanByFootSearchWrapper(searchParam.mStartNode, searchParam.mEndNode,
                        searchParam.mCurrentCityName, searchParam.mStartCityName, searchParam.mEndCityName, null,
                        searchParam.mMapLevel, param)) != 0) {
                    ret = true;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    public HashMap<String, Object> getHomeItem(Context context) {
        // The context argument is not passed on; RouteUtils supplies the home shortcut data.
        return RouteUtils.getHomeShortcutItem();
    }


    public HashMap<String, Object> getCompanyItem(Context context) {
        // Same as getHomeItem, for the company shortcut.
        return RouteUtils.getCompanyShortcutItem();
    }


    /***
     * 发起汽车路线规划
     *
     * @return boolean 是否成功
     */
    public boolean searchCar(HashMap<String, Object> extParams) {
        // 读取配置项，
        if (RoutePreferences.getInstance().isDriveNotMotorway()) {
            // Car strategy 2 when the "avoid motorway" preference is on, otherwise 0; it is read
            // again on every call.
            searchParam.mCarStrategy = 2;
        } else {
            searchParam.mCarStrategy = 0;
        }
        if (extParams != null) {
            // Car searches clear sugLog before merging, but only when extParams is non-null; with
            // null, the old extras are sent again.
            searchParam.sugLog.clear();
            searchParam.sugLog.putAll(extParams);
        }
        return RouteSearchModel.getInstance().searchCarRoute(searchParam, 1);
    }

    public void addSearchHistory(String keyword, String uid) {
        // Builds a history record stamped with the current time in milliseconds as a string,
        // action type 3 and version 4, and stores it under the keyword; it is skipped when there
        // is no history instance.
        FavHistoryInfo historyInfo = new FavHistoryInfo();
        historyInfo.addTimesec = String.valueOf(System.currentTimeMillis());
        historyInfo.bIsSync = false;
        historyInfo.nActionType = 3;
        historyInfo.nID = 0;
        historyInfo.nVersion = 4;
        historyInfo.strHisValue = keyword;
        historyInfo.uid = uid;
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(keyword, historyInfo, 3);
        }
    }

    /***
     * 步行路线搜索
     */
    public boolean searchFoot(HashMap<String, Object> extParams) {
        // Like searchBus, this merges into sugLog without clearing it.
        if (extParams != null) {
            searchParam.sugLog.putAll(extParams);
        }
        return RouteSearchModel.getInstance().searchFootRoute(searchParam);
    }

    /***
     * 有步行计划时构建结果参数，否则返回null
     *
     * @return
     */
    public Bundle getWalkPlanBundle(Context m_context) {
        // Returns null when there is no walk plan; otherwise it also pushes searchParam into
        // RouteSearchModel as a side effect, using 9 for both result_type and routeType.
        Bundle bundle = null;
        WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
        if (walkPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 9);
            bundle.putParcelable("param", searchParam);
            RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 9);
            if (this.getFromPage() != null) {
                bundle.putString("from", getFromPage());
            }
        }
        return bundle;
    }

    // 获取输入框上的值。
    public String getInputText(int inputType) {
        // 0 selects the start input; every other value, not only 1, selects the end input.
        String result = "";
        if (inputType == 0) {
            result = getStartName();
        } else {
            result = getEndName();
        }
        return result;
    }

    public Bundle getInputBundle(int inputType, String currentInput) {
        return RouteUtils.buildInputBundle(inputType, currentInput, searchParam);
    }

    /**
     * result_type is the caller's value, but routeType is always 18 no matter which result type is
     * passed.
     */
    public Bundle getResultBundle(Context m_context, int resultType) {
        Bundle paramBundle = new Bundle();
        paramBundle.putInt("result_type", resultType);
        paramBundle.putParcelable("param", searchParam);
        RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
        paramBundle.putInt("routeType", 18);
        if (this.getFromPage() != null) {
            paramBundle.putString("from", getFromPage());
        }
        return paramBundle;
    }


    public Bundle getBusResultBundle(Context m_context) {
        // Null while RouteSearchModel.busResult is null; this bundle uses result_type 19 and,
        // unlike getResultBundle, has no routeType key.
        Bundle bundle = null;
        Bus bus = RouteSearchModel.getInstance().busResult;
        if (bus != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 19);
            bundle.putParcelable("param", searchParam);
            RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
            if (this.getFromPage() != null) {
                bundle.putString("from", getFromPage());
            }
        }
        return bundle;
    }

    public Bundle getBusPlanBundle(Context m_context) {
        // Same Bus object and null rule as getBusResultBundle, but labelled result_type 10.
        Bundle bundle = null;
        Bus busRoutePlan = RouteSearchModel.getInstance().busResult;
        if (busRoutePlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 10);
            bundle.putParcelable("param", searchParam);
            RouteSearchModel.getInstance().setRouteSearchParam(searchParam);
            if (this.getFromPage() != null) {
                bundle.putString("from", getFromPage());
            }
        }
        return bundle;
    }

    public AddrListResult getAddrListResult() {
        return RouteSearchModel.getInstance().addrListResult;
    }

    public int getSearchErrorNo() {
        return RouteSearchModel.getInstance().searchError;
    }

    // 判断是否是我的位置
    public boolean isMyLocation(Context context, String string) {
        // Matches through RouteUtils.isSameText against the localized "my location" label, while
        // isMapLocation below uses exact TextUtils.equals.
        return RouteUtils.isSameText(context.getString(R.string.nav_text_mylocation), string);
    }

    // 判断是否是地图选点
    public boolean isMapLocation(Context context, String string) {
        // TextUtils.equals treats two nulls as equal and null versus text as unequal, so a null
        // name is not a map point.
        return TextUtils.equals(string, context.getString(R.string.nav_text_maplocation));
    }

    /***
     * 保存起点和终点的历史记录
     */
    public void saveHistory(Context context) {
        // Placeholder names for "my location" and map-picked points are never written to history;
        // each real endpoint is saved with its uid.
        if (!isMyLocation(context, getStartName()) && !isMapLocation(context, getStartName())) {
            addSearchHistory(getStartName(), RouteUtils.getStartUid(searchParam));
        }
        if (!isMyLocation(context, getEndName()) && !isMapLocation(context, getEndName())) {
            addSearchHistory(getEndName(), RouteUtils.getEndUid(searchParam));
        }
    }


    /***
     * 将我的位置设置为起点
     */
    public void applyMyLocationAsStart(Context context) {
        // RouteUtils returns the updated parameter, which replaces searchParam; the same holds for
        // applyMyLocationAsEnd.
        searchParam = RouteUtils.setStartToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
    }

    // 将我的位置设置成终点
    public void applyMyLocationAsEnd(Context context) {
        searchParam = RouteUtils.setEndToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
    }


    /***
     * check搜索结果是否是此module需要的
     *
     * @param resultType
     * @return
     */
    private boolean isResultType(int resultType) {
        // Only types 0, 3, 9, 10, 13, 18 and 19 are handled; all other notifications from the
        // model are ignored.
        boolean result = false;
        switch (resultType) {
            case 0:
            case 3:
            case 9:
            case 10:
            case 13:
            case 18:
            case 19:
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observed data must be an Integer result type; it is unboxed when passed to
        // isResultType.
        Integer resultType = (Integer) data;
        if (isResultType(resultType)) {
            // Type 19 is routed to handleCarResult, which calls parseBusResult; all other accepted
            // types go to handleBusResult, which calls parseResult.
            if (19 != resultType) {
                Object result = SearchResolver.getInstance().querySearchResult(resultType, 0);
                handleBusResult((String) result, resultType);
            } else {
                Object result = SearchResolver.getInstance().querySearchResult(resultType, 0);
                handleCarResult((String) result, resultType);
            }
        }
    }

    private void handleCarResult(String jsonString, int resultType) {
        boolean ret = RouteSearchModel.getInstance().parseBusResult(jsonString, resultType, true, searchParam);
        // For type 13 the progress dialog stays open; every other type closes it whether or not
        // parsing succeeded.
        if (resultType != 13) {
            MProgressDialog.dismiss();
        }
        if (ret) {
            sendResultMessage(resultType);
        }
    }

    private void handleBusResult(String jsonString, int resultType) {
        boolean ret = RouteSearchModel.getInstance().parseResult(jsonString, resultType, true, searchParam);
        if (resultType != 13) {
            MProgressDialog.dismiss();
        }
        // A message is posted only when parsing succeeds, so a failed parse only closes the dialog
        // and leaves getSearchErrorNo for the caller to read.
        if (ret) {
            sendResultMessage(resultType);
        }
    }

    private void sendResultMessage(int resultType) {

        // Each handled type is posted with its own number as Message.what; type 0 reaches the
        // default branch and posts 0, and 13 goes through sendRouteCompleteMessage.
        switch (resultType) {
            case 3:
                Message.obtain(handler, 3).sendToTarget();
                break;
            case 9:
                Message.obtain(handler, 9).sendToTarget();
                break;
            case 10:
                Message.obtain(handler, 10).sendToTarget();
                break;
            case 13:
                sendRouteCompleteMessage();
                break;
            case 18:
                Message.obtain(handler, 18).sendToTarget();
                break;
            case 19:
                Message.obtain(handler, 19).sendToTarget();
                break;
            default:
                Message.obtain(handler, 0).sendToTarget();
                break;
        }
    }

    /***
     * 建立家和公司的快捷条目
     *
     * @return
     */
    public ArrayList<RouteParamAdapter.RouteSuggestion> buildSuggestions(Context m_context) {
        // Returns exactly two rows, home and then company, each showing its saved shortcut name or
        // a "set it" placeholder in parentheses.
        ArrayList<RouteParamAdapter.RouteSuggestion> suggestions = new ArrayList<RouteParamAdapter.RouteSuggestion>();

        String homeTitle;
        HashMap<String, Object> homeShortcutItem = getHomeItem(m_context);

        final String home = "家";
        if (null == homeShortcutItem) {
            homeTitle = " (" + "点击设置" + ")";
        } else {
            homeTitle = (String) homeShortcutItem.get("ItemTitle");
            if (!TextUtils.isEmpty(homeTitle)) {
                // Keeps only the second space-separated token, e.g. "Home Xizhimen Street" becomes
                // " (Xizhimen)"; a title with no space, or only a leading space, is kept
                // unchanged.
                if (homeTitle.indexOf(" ") > 0) {
                    homeTitle = " (" + homeTitle.split(" ")[1] + ")";
                }
            } else {
                homeTitle = " (" + "点击设置" + ")";
            }
        }

        HashMap<String, Object> companyShortcutItem = getCompanyItem(m_context);
        final String company = "公司";
        String companyTitle;
        if (null == companyShortcutItem) {
            companyTitle = " (" + "点击设置" + ")";
        } else {
            companyTitle = (String) companyShortcutItem.get("ItemTitle");
            if (!TextUtils.isEmpty(companyTitle)) {
                if (companyTitle.indexOf(" ") > 0) {
                    companyTitle = " (" + companyTitle.split(" ")[1] + ")";
                }
            } else {
                companyTitle = " (" + "点击设置" + ")";
            }
        }
        // Type 0 marks the home row and 1 the company row; both use "my location" as the start
        // label and an empty search key.
        RouteParamAdapter.RouteSuggestion routeSuggest =
                new RouteParamAdapter.RouteSuggestion(home, "我的位置", R.drawable.ic_route_home, 0, "", homeTitle);
        suggestions.add(routeSuggest);
        routeSuggest = new RouteParamAdapter.RouteSuggestion(company, "我的位置", R.drawable.ic_route_work, 1,
                "", companyTitle);
        suggestions.add(routeSuggest);
        return suggestions;
    }


    /**
     * This controller does no view bookkeeping; results reach the UI only through handler
     * messages.
     */
    @Override
    public void registerView(View view) {

    }

    @Override
    public void unRegisterView(View view) {

    }

    @Override
    public void notifyChange(Object name) {

    }

    /**
     * Writes the "param" and "from" keys that restoreParam reads back.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param", searchParam);
        if (this.getFromPage() != null) {
            bundle.putString("from", this.getFromPage());
        }
        return bundle;
    }

    public void restoreParam(Context context, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            RouteSearchParam param;
            if (savedInstanceState.containsKey("param")) {
                // Uses the parcel from the bundle when present, otherwise the parameter last
                // stored in RouteSearchModel by the bundle builders.
                param = savedInstanceState.getParcelable("param");
            } else {
                param = RouteSearchModel.getInstance().getRouteSearchParam();
            }

            if (searchParam != null) {
                // Copies into the existing object instead of replacing it, so other holders of the
                // searchParam reference see the restored values.
                searchParam.copy(param);
                // 起点和终点都是我的位置时，清空另一端的内容
                if (isMyLocation(context, getInputText(0)) && isMyLocation(context, getInputText(1))) {
                    // When both ends read "my location", one side is blanked: a missing
                    // "input_start_end" reads as 0 from Bundle.getInt, so by default the end
                    // keyword is cleared.
                    if (savedInstanceState.getInt("input_start_end") == 0) {
                        searchParam.mEndNode.keyword = "";
                    } else {
                        searchParam.mStartNode.keyword = "";
                    }
                }

                RoutePreferences routeConfig = RoutePreferences.getInstance();
                if (routeConfig != null) {
                    // The route type is taken from preferences, not from the saved bundle.
                    routeType = routeConfig.getLastVehicleType();
                }
                if (savedInstanceState.containsKey("from")) {
                    this.setFromPage(savedInstanceState.getString("from"));
                }
            }
        }
    }

    /**
     * 处理来自url的参数
     */
    public void handleSchemeParams(Bundle schemeParams) {
        // Parses an external URL's parameters into a fresh start and end node and city ids, then
        // starts a bus or car search on RouteSearchModel's own parameter; this controller's
        // searchParam is not changed.
        if (schemeParams == null) {
            return;
        }
        int searchtype = -1;
        String strWord = null;
        int strategy = -1;
        int opt = -1;
        int cucityid = -1;
        int startcityid = -1;
        int endcityid = -1;
        RouteNode2 startNode = new RouteNode2();
        RouteNode2 endNode = new RouteNode2();
        boolean bSimpleSearch = false;

        // "sms" and "s" both pick the mode: "bt" means bus (opt 11020101, searchtype 1) and "nav"
        // means car (opt 11020102, searchtype 0); "s" is read later, so it wins when both are
        // present.
        if (schemeParams.containsKey("sms")) {
            if (opt == -1) {                   // 还未赋值
                if (schemeParams.getString("sms").equals("bt")) {           // 获取短信的类型
                    opt = 11020101;          // 表示是公交匹配
                    searchtype = 1;
                } else if (schemeParams.getString("sms").equals("nav")) {  // 表示驾车匹配
                    opt = 11020102;        // 表示是驾车操作
                    searchtype = 0;
                }
            }
        }
        if (schemeParams.containsKey("en")) {
            RouteBoundsUtils.parsePlanNode(schemeParams.getString("en"), endNode);        // 判断是否存在终点
        }

        if (schemeParams.containsKey("sn")) {
            RouteBoundsUtils.parsePlanNode(schemeParams.getString("sn"), startNode);      // 判断是否存在起点
        } else {                                                               // 传送的是城市的id
            // "ec" is read only when "sn" is absent; with a start node given, endcityid stays -1
            // and later falls back to the current city.
            if (schemeParams.containsKey("ec")) {                              // 传送的终点的城市的id
                endcityid = 0;
                try {
                    endcityid = Integer.parseInt(schemeParams.getString("ec"));
                } catch (NumberFormatException e) {
                }
            }
        }

        if (schemeParams.containsKey("sc")) {
            // 传送起点城市的id
            // An unparseable "sc" leaves 0, not -1, so the start city is not replaced by the
            // current city.
            startcityid = 0;
            try {
                startcityid = Integer.parseInt(schemeParams.getString("sc"));
            } catch (NumberFormatException e) {
            }
        }

        // A value containing a comma is ignored and leaves cucityid at -1.
        if (schemeParams.containsKey("c") && !schemeParams.getString("c").contains(",")) {  // 获取传送过来的当前城市的id
            cucityid = Integer.parseInt(schemeParams.getString("c"));
        }

        if (schemeParams.containsKey("s")) {

            if (schemeParams.getString("s").equals("bt")) {
                opt = 11020101;
                searchtype = 1;
            } else if (schemeParams.getString("s").equals("nav")) {
                opt = 11020102;
                searchtype = 0;
            } else if (schemeParams.getString("s").equals("s")) { // 表示的是简单搜索
                bSimpleSearch = true;
            }
        }

        if (schemeParams.containsKey("wd")) {
            strWord = schemeParams.getString("wd");
        }

        // "sy" is used only when a bus or car mode was chosen; otherwise strategy stays -1 and the
        // defaults below apply.
        if (schemeParams.containsKey("sy")) {        // 获取搜索策略
            if (opt == 11020101) {
                strategy = Integer.parseInt(schemeParams.getString("sy"));
            } else if (opt == 11020102) {
                strategy = Integer.parseInt(schemeParams.getString("sy"));
            }
        }

        // 是否是合理数据的判断
        if (null == endNode.keyword || null == startNode.keyword) {
            // Both nodes must have a keyword after parsing, or nothing is searched.
            return;
        }

        // Writes into the model's shared parameter, which restoreParam may later copy from when a
        // bundle has no "param".
        RouteSearchParam param = RouteSearchModel.getInstance().getSearchParam();

        if (bSimpleSearch) {
            if (null == strWord) {
                return;
            }
            // Drops the first character, then splits at "到" found from index 1, e.g. "从北京到上海"
            // becomes tmp "北京到上海", end 2, start "北京", end "上海".
            String tmp = strWord.substring(1);
            int end = tmp.indexOf("到", 1);
            if (-1 == end) {
                return;
            }

            startNode.keyword = tmp.substring(0, end);
            endNode.keyword = tmp.substring(end + 1);
        }

        // A given strategy index applies to the chosen mode (bus indexes go through
        // BusStrategyUtils); without one, car falls back to 0 and bus to RECOMMEND.
        if (strategy != -1) {
            if (opt == 11020102) {      // 驾车策略
                param.mCarStrategy = strategy;
            }
            if (opt == 11020101) {     // 公交策略
                param.mBusStrategy = BusStrategyUtils.indexToStrategy(strategy);
            }
        } else {
            if (opt == 11020102) {      // 驾车策略默认
                param.mCarStrategy = 0;
            }
            if (opt == 11020101) {     // 公交策略默认推荐
                param.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
            }
        }
        if (schemeParams.containsKey("csy")) {
            // Cross-city bus strategy comes from "csy" when present, otherwise 5, for every scheme
            // call regardless of mode.
            param.mCrossCityBusStrategy = Integer.parseInt(schemeParams.getString("csy"));
        } else {
            param.mCrossCityBusStrategy = 5;
        }

        param.mCurrentCityId = cucityid;
        // -1 means not given, so start and end cities fall back to the current city, e.g. c=131
        // with no sc or ec sets all three to 131; an unparseable sc or ec gives 0 instead.
        if (startcityid != -1) {
            param.mStartCityId = startcityid;
        } else {
            param.mStartCityId = cucityid;
        }

        if (endcityid != -1) {
            param.mEndCityId = endcityid;
        } else {
            param.mEndCityId = cucityid;
        }

        param.mStartNode = startNode;
        param.mEndNode = endNode;


        // Only bus (1) and car (0) start a search; a simple search with no mode from "sms" or "s"
        // keeps searchtype -1, so nothing runs.
        switch (searchtype) {
            case 1:

                RouteSearchModel.getInstance().searchBusRoute(param);
                break;

            case 0:
                RouteSearchModel.getInstance().searchCarRoute(param, 1);
                break;
        }
    }

    private void initParam() {
        // Creates the parameter only once, so a second call would not discard existing edits.
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }


    public void register() {
        // After this, the model's notifications reach update; pair it with unregister.
        RouteSearchModel.getInstance().registerObserver(this);
    }

    public void unregister() {
        // Detaching also clears the model's start and end suggestions and its address list, so the
        // next screen starts without them.
        RouteSearchModel.getInstance().unregisterObserver(this);

        RouteSearchModel.getInstance().startSuggestion = null;
        RouteSearchModel.getInstance().endSuggestion = null;
        RouteSearchModel.getInstance().addrListResult = null;
    }

    public void setHandler(Handler handler) {
        // Replacing the handler redirects every later result message, including ones from searches
        // already running.
        this.handler = handler;
    }

    private void sendRouteCompleteMessage() {
        // Posts 13 as Message.what, the same way as the other result types.
        Message.obtain(handler, 13).sendToTarget();
    }

    // 删除所有路线历史记录
    public void clearHistory() {
        // Removes every stored route entry, so getHistorySuggestions returns an empty list
        // afterwards; nothing happens when there is no history instance.
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        if (history != null) {
            history.clearAllRouteHis();
        }
    }
}
