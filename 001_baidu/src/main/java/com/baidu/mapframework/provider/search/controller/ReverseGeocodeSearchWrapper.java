/*
 * Submits a reverse geocoding request for one point, with optional integer extra parameters,
 * through the default searcher and returns the request id.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.map.ReverseGeoParams;

import java.util.HashMap;

public class ReverseGeocodeSearchWrapper extends SearchWrapper {

    private Point mReversedPoint;
    private Bundle mExtParams;

    public ReverseGeocodeSearchWrapper(Point reversedPoint, Bundle extParams) {
        mReversedPoint = reversedPoint;
        mExtParams = extParams;
    }

    @Override
    int executeSearch() {
        ReverseGeoParams params = new ReverseGeoParams();
        params.setPoint(mReversedPoint);
        HashMap<String, Integer> extParam = new HashMap<String, Integer>();
        // Each value is read with Bundle.getInt, which gives 0 for a key whose value is not an
        // int. A null or empty Bundle sends an empty map, not null.
        if (mExtParams != null && !mExtParams.isEmpty()) {
            extParam = new HashMap<String, Integer>();
            for (String key : mExtParams.keySet()) {
                extParam.put(key, mExtParams.getInt(key));
            }
        }
        params.setExtParams(extParam);
        SearchRequest request = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);
        return request.getRequestId();
    }
}
