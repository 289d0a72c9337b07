/*
 * Builds and submits a walking route-plan request. Callers create the wrapper with start and end
 * nodes, city names, map bound, level and extra parameters. They can supply the map state
 * themselves or let the shorter constructor read it from MapInfoProvider.
 * SearchManager.routePlanByFoot then calls executeSearch, which converts both nodes with
 * RouteSearchUtils, fills a WalkRoutePlanParam, submits it to the default Searcher2 and returns
 * the request id.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.WalkRoutePlanParam;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.Map;

/**
 * 步行路线规划
 */
public class RoutePlanByFootSearchWrapper extends SearchWrapper {

    private PlanNodeInfo mStartInfo;
    private PlanNodeInfo mEndInfo;
    private String mCurrentCityName;
    private String mStartCityName;
    private String mEndCityName;
    private MapBound mMapBound;
    private int mMapLevel;
    /**
     * 额外参数，需要时作为参数添加到請求中即可
     */
    private Map<String, Object> mExtParam;

    /**
     * Captures the current map center city, bound and level when the wrapper is constructed, not
     * when the search runs. The city value is turned into a string with String.valueOf, and the
     * level is cast to int, which truncates a fractional level such as 15.7 to 15.
     */
    public RoutePlanByFootSearchWrapper(PlanNodeInfo startInfo,
                                        PlanNodeInfo endInfo,
                                        String startCityName,
                                        String endCityName, Map<String, Object> extParam) {
        this(startInfo,
                endInfo,
                String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()),
                startCityName,
                endCityName,
                MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(),
                extParam);
    }

    public RoutePlanByFootSearchWrapper(PlanNodeInfo startInfo,
                                        PlanNodeInfo endInfo,
                                        String currentCityName,
                                        String startCityName,
                                        String endCityName,
                                        MapBound mapBound,
                                        int mapLevel, Map<String, Object> extParam) {
        this.mStartInfo = startInfo;
        this.mEndInfo = endInfo;
        this.mCurrentCityName = currentCityName;
        this.mStartCityName = startCityName;
        this.mEndCityName = endCityName;
        this.mMapBound = mapBound;
        this.mMapLevel = mapLevel;
        this.mExtParam = extParam;
    }

    @Override
    int executeSearch() {
        RoutePlanNode2 startNode = RouteSearchUtils.createRouteNodeInfo(mStartInfo);
        RoutePlanNode2 endNode = RouteSearchUtils.createRouteNodeInfo(mEndInfo);

        WalkRoutePlanParam params = new WalkRoutePlanParam(startNode, endNode);

        // City, start place, end place and bound are set only when present, so an empty or null
        // string, or a null bound, leaves the parameter's own value untouched.
        if (!TextUtils.isEmpty(mCurrentCityName)) {
            params.setCityId(mCurrentCityName);
        }
        if (!TextUtils.isEmpty(mStartCityName)) {
            params.setStartPlace(mStartCityName);
        }
        if (!TextUtils.isEmpty(mEndCityName)) {
            params.setEndPlace(mEndCityName);
        }
        if (mMapBound != null) {
            params.setBound(mMapBound);
        }
        params.setResultNum(mMapLevel);

        // mExtParam is passed on as given, without the null-or-empty check that
        // RouteTrafficSearchWrapper applies before calling prepareParams.
        params.prepareParams(mExtParam);
        SearchRequest request = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);

        return request.getRequestId();
    }
}
