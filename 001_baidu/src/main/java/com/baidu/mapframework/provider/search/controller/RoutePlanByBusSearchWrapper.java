/*
 * Builds and submits a public transport route plan between two plan nodes and returns the request
 * id. One constructor fills in the city, bound and level from MapInfoProvider at construction
 * time. The others take these values explicitly, and only the twelve-argument one sets a city id
 * for each node. executeSearch writes those ids into the node objects, converts both nodes with
 * RouteSearchUtils and fills a BusRoutePlanParam. The two private helpers then turn the integer
 * cross-city codes into a sort order and a transport type before the request goes to the default
 * searcher.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.BusRoutePlanParam;
import com.baidu.platform.comapi.newsearch.params.routeplan.BusSortType;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.TransportType;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.Map;

public class RoutePlanByBusSearchWrapper extends SearchWrapper {
    private PlanNodeInfo mStartInfo;
    private PlanNodeInfo mEndInfo;
    private String mStartCityID;
    private String mEndCityID;
    private String mCityName;
    private MapBound mMapBound;
    private int mMapLevel;
    private String mDate;
    private RoutePlanByBusStrategy mStrategy;
    private int mCrossCityStrategy;
    private int mCityCrossBusType;
    private Map<String, Object> mExtParam;

    /**
     * The map center city, bound and level are read once, here. The center city value is stored in
     * its string form and later passed to setCity.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo,
                                       RoutePlanByBusStrategy strategy, int crossCityStrategy,
                                       int cityCrossBusType, String date, Map<String, Object> extParam) {
        this(startInfo, endInfo, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()),
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo()
                .getMapLevel(), strategy, crossCityStrategy, cityCrossBusType, date, extParam);
    }

    /**
     * This constructor leaves the start and end city ids null, so executeSearch keeps whatever
     * cityID the nodes already carry.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo, String cityName,
                                      MapBound mapBound, int mapLevel,
                                      RoutePlanByBusStrategy strategy, int crossCityStrategy,
                                      int cityCrossBusType, String date,
                                      Map<String, Object> extParam) {

        mStartInfo = startInfo;
        mEndInfo = endInfo;
        mCityName = cityName;
        mMapBound = mapBound;
        mMapLevel = mapLevel;
        mStrategy = strategy;
        mCrossCityStrategy = crossCityStrategy;
        mCityCrossBusType = cityCrossBusType;
        mDate = date;
        mExtParam = extParam;
    }

    /**
     * Works like the ten-argument constructor but also takes a city id for each node. A null or
     * empty id leaves that node's own cityID unchanged.
     */
    public RoutePlanByBusSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo, String cityName,
                                       String startCityID, String endCityID, MapBound mapBound, int mapLevel,
                                       RoutePlanByBusStrategy strategy, int crossCityStrategy,
                                       int cityCrossBusType, String date, Map<String, Object> extParam) {
        mStartInfo = startInfo;
        mEndInfo = endInfo;
        mStartCityID = startCityID;
        mEndCityID = endCityID;
        mCityName = cityName;
        mMapBound = mapBound;
        mMapLevel = mapLevel;
        mStrategy = strategy;
        mCrossCityStrategy = crossCityStrategy;
        mCityCrossBusType = cityCrossBusType;
        mDate = date;
        mExtParam = extParam;
    }

    @Override
    int executeSearch() {
        // The ids are written into the caller's PlanNodeInfo objects, so the override remains on
        // them after the call. This must happen before createRouteNodeInfo reads the nodes, so
        // that the built RoutePlanNode2 carries the new id.
        if (!TextUtils.isEmpty(mStartCityID)) {
            mStartInfo.cityID = mStartCityID;
        }
        if (!TextUtils.isEmpty(mEndCityID)) {
            mEndInfo.cityID = mEndCityID;
        }
        RoutePlanNode2 start = RouteSearchUtils.createRouteNodeInfo(mStartInfo);
        RoutePlanNode2 end = RouteSearchUtils.createRouteNodeInfo(mEndInfo);
        BusRoutePlanParam params = new BusRoutePlanParam(start, end);
        params.setCity(mCityName);
        params.setBound(mMapBound);
        params.setResultNum(mMapLevel);
        params.prepareParams(mExtParam);
        // mStrategy is the enum strategy. mCrossCityStrategy and mCityCrossBusType are separate
        // integer codes, applied just below by the two helpers.
        params.setStrategy(mStrategy);
        params.setDate(mDate);
        setBusStrategy(params);
        setCrossCityBusType(params);
        SearchRequest request = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);
        return request.getRequestId();
    }

    // 0 = train, 1 = plane, anything else falls back to train
    private void setCrossCityBusType(BusRoutePlanParam params) {
        // For example, an mCityCrossBusType of 1 gives PLANE, while 2 or -1 keep the TRAIN default
        // set here.
        TransportType type = TransportType.TRAIN;
        switch (mCityCrossBusType) {
            case 0:
                type = TransportType.TRAIN;
                break;
            case 1:
                type = TransportType.PLANE;
                break;
        }

        params.setTransportType(type);
    }

    // Maps the cross-city strategy code to a sort order; unknown codes keep ARRIVE_TIME_FIRST
    private void setBusStrategy(BusRoutePlanParam params) {
        // Codes 0 to 8 each select one sort type. Case 2 selects the same value as the default, so
        // code 2 and any code outside 0 to 8, such as 9 or -1, all sort by arrival time.
        BusSortType csy = BusSortType.ARRIVE_TIME_FIRST;
        switch (mCrossCityStrategy) {
            case 0:
                csy = BusSortType.ROUTE_TIME_FIRST;
                break;
            case 1:
                csy = BusSortType.START_TIME_FIRST;
                break;
            case 2:
                csy = BusSortType.ARRIVE_TIME_FIRST;
                break;
            case 3:
                csy = BusSortType.ROUTE_TIME_SHORT_TO_LONG;
                break;
            case 4:
                csy = BusSortType.ROUTE_TIME_LONG_TO_SHORT;
                break;
            case 5:
                csy = BusSortType.START_TIME_EARLY_TO_LATE;
                break;
            case 6:
                csy = BusSortType.START_TIME_LATE_TO_EARLY;
                break;
            case 7:
                csy = BusSortType.PRICE_LOW_TO_HIGH;
                break;
            case 8:
                csy = BusSortType.PRICE_HIGH_TO_LOW;
                break;
        }

        params.setBusSort(csy);
    }
}
