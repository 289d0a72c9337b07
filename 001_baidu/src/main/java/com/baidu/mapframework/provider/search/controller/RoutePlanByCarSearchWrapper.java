/*
 * Builds and submits a driving route plan between two plan nodes and returns the request id. The
 * constructors chain down to the eleven-argument one, and the shortest one reads the current city,
 * bound and level from MapInfoProvider at construction time. executeSearch converts both nodes
 * with RouteSearchUtils and maps the integer strategy code to a DrivingStrategy. It then copies
 * only the city names and bound that are present before sending the request to the default
 * searcher.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.WpNode;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.DrivingRoutePlanParam;
import com.baidu.platform.comapi.newsearch.params.routeplan.DrivingStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;
import java.util.Map;

public class RoutePlanByCarSearchWrapper extends SearchWrapper {
    private PlanNodeInfo mStartInfo;
    private PlanNodeInfo mEndInfo;
    private String mCurrentCityName;
    private String mStartCityName;
    private String mEndCityName;
    private MapBound mMapBound;
    private int mMapLevel;
    private int mRouteType;
    private int mStrategy;
    private Map<String, Object> mExtParam;

    public RoutePlanByCarSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo, String startCityName,
                                       String endCityName, int strategy, int routeType, Map<String, Object>  extParam) {
        // The map center city is stored in its string form as the current city, which later goes
        // to setCityId. The start and end city names come from the caller.
        this(startInfo, endInfo, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()),
                startCityName, endCityName, MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), strategy, routeType, extParam);
    }

    /**
     * Passes null for the waypoint list to the eleven-argument constructor.
     */
    public RoutePlanByCarSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo, String currentCity,
                                       String startCityName, String endCityName, MapBound mapBound, int mapLevel,
                                       int strategy, int routeType, Map<String, Object>  extParam) {
        this(startInfo, endInfo, currentCity, startCityName, endCityName, mapBound, mapLevel, strategy,
                routeType, null, extParam);
    }

    public RoutePlanByCarSearchWrapper(PlanNodeInfo startInfo, PlanNodeInfo endInfo, String currentCity,
                                       String startCityName, String endCityName, MapBound mapBound, int mapLevel,
                                       int strategy, int routeType, @Deprecated ArrayList<WpNode> wpNodes, Map<String, Object>  extParam) {
        mStartInfo = startInfo;
        mEndInfo = endInfo;
        mCurrentCityName = currentCity;
        mStartCityName = startCityName;
        mEndCityName = endCityName;
        mMapBound = mapBound;
        mMapLevel = mapLevel;
        mRouteType = routeType;
        mStrategy = strategy;
        mExtParam = extParam;
    }

    @Override
    int executeSearch() {
        RoutePlanNode2 start = RouteSearchUtils.createRouteNodeInfo(mStartInfo);
        RoutePlanNode2 end = RouteSearchUtils.createRouteNodeInfo(mEndInfo);
        DrivingRoutePlanParam params = new DrivingRoutePlanParam(start, end);
        // mRouteType goes straight to setRouteTraffic, with no mapping.
        params.setRouteTraffic(mRouteType);
        // Unknown strategy codes fall back to LESS_TIME
        DrivingStrategy strategy = DrivingStrategy.LESS_TIME;
        // For example, code 2 selects LESS_HIGHWAY and code 3 selects LESS_BLOCK, while 4 keeps
        // the LESS_TIME default.
        switch (mStrategy) {
            case 0:
                strategy = DrivingStrategy.LESS_TIME;
                break;
            case 1:
                strategy = DrivingStrategy.LESS_WAY;
                break;
            case 2:
                strategy = DrivingStrategy.LESS_HIGHWAY;
                break;
            case 3:
                strategy = DrivingStrategy.LESS_BLOCK;
                break;
        }

        params.setStrategy(strategy);

        // TextUtils.isEmpty treats null and "" alike, so the setter is not called for a null or
        // empty city or place name.
        if (!TextUtils.isEmpty(mCurrentCityName)) {
            params.setCityId(mCurrentCityName);
        }
        if (!TextUtils.isEmpty(mStartCityName)) {
            params.setStartPlace(mStartCityName);
        }
        if (!TextUtils.isEmpty(mEndCityName)) {
            params.setEndPlace(mEndCityName);
        }
        // A null bound skips setBound entirely, so null is never passed to it.
        if (mMapBound != null) {
            params.setBound(mMapBound);
        }
        params.setResultNum(mMapLevel);
        params.prepareParams(mExtParam);
        SearchRequest request = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);
        return request.getRequestId();
    }
}
