/*
 * Wraps a single uid in a DetailRequest, submits it through the default searcher and returns the
 * new request id. The constructor only stores the uid, so each call to executeSearch builds and
 * submits a new request for it.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.DetailRequest;

public class PoiDetailShareUrlSearchWrapper extends SearchWrapper {
    private String mUid;

    public PoiDetailShareUrlSearchWrapper(String uid) {
        mUid = uid;
    }

    @Override
    int executeSearch() {
        DetailRequest params = new DetailRequest(mUid);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
