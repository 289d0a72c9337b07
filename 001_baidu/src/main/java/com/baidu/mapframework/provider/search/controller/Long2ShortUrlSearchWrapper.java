/*
 * Sends a request built from a link and a string parameter map through the default searcher and
 * returns its request id. The map is kept by reference, so any changes the caller makes before
 * executeSearch runs are sent with the request.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.EncodedParamsRequest;

import java.util.Map;

public class Long2ShortUrlSearchWrapper extends SearchWrapper {
    private String mLink;
    private Map<String, String> mParams;

    public Long2ShortUrlSearchWrapper(String link, Map<String, String> params) {
        mLink = link;
        mParams = params;
    }

    @Override
    int executeSearch() {
        EncodedParamsRequest params = new EncodedParamsRequest(mLink, mParams);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
