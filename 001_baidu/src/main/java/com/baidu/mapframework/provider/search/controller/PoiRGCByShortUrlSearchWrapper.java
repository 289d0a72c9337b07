/*
 * Wraps a share id in a ShareReadRequest, submits it through the default searcher and returns the
 * request id. Nothing is checked or transformed, so a null or empty share id goes straight into
 * the request.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.ShareReadRequest;

public class PoiRGCByShortUrlSearchWrapper extends SearchWrapper {
    private String mShareId;

    public PoiRGCByShortUrlSearchWrapper(String shareId) {
        mShareId = shareId;
    }

    @Override
    int executeSearch() {
        ShareReadRequest params = new ShareReadRequest(mShareId);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
