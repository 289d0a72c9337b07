/*
 * Requests details for one uid through a CityInfoParams request on the default searcher and
 * returns the request id. Optional extra parameters are converted to strings first.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.bus.CityInfoParams;

import java.util.HashMap;

public class PoiDetailSearchWrapper extends SearchWrapper {
    private String mUid;

    private Bundle mExtParam;

    public PoiDetailSearchWrapper(String uid, Bundle extParam) {
        mUid = uid;
        mExtParam = extParam;
    }

    @Override
    int executeSearch() {
        HashMap<String, String> extParam = null;
        // A null or empty Bundle leaves the map null, not empty. Otherwise each value's toString
        // is used, so a key holding null throws NullPointerException.
        if (mExtParam != null && !mExtParam.isEmpty()) {
            extParam = new HashMap<String, String>();
            for (String key : mExtParam.keySet()) {
                extParam.put(key, mExtParam.get(key).toString());
            }
        }
        CityInfoParams params = new CityInfoParams(mUid, extParam);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
