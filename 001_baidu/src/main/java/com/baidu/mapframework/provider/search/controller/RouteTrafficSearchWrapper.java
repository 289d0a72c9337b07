/*
 * Submits a transit-list route-plan request built from a list of keyword maps, optionally adds
 * extra parameters, and returns the request id assigned by SearchRequest.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.TransitListRoutePlanParam;

import java.util.List;
import java.util.Map;

/**
 * 实时交通线路规划
 */
public class RouteTrafficSearchWrapper extends SearchWrapper {

    private List<Map<String, Object>> keywordParams;

    private Map<String, Object> param;

    public RouteTrafficSearchWrapper(List<Map<String, Object>> keywordParams) {
        // Passes null for the extra parameters, so executeSearch skips prepareParams.
        this(keywordParams, null);
    }

    public RouteTrafficSearchWrapper(List<Map<String, Object>> keywordParams, Map<String, Object> param) {
        this.keywordParams = keywordParams;
        this.param = param;
    }

    @Override
    int executeSearch() {
        TransitListRoutePlanParam TrafficSearchParams = new TransitListRoutePlanParam(keywordParams);
        // prepareParams is called only with a non-null, non-empty map, so an empty map is treated
        // the same as null.
        if (param != null && !param.isEmpty()) {
            TrafficSearchParams.prepareParams(param);
        }
        SearchRequest request = new SearchRequest(TrafficSearchParams);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);

        return request.getRequestId();
    }
}
