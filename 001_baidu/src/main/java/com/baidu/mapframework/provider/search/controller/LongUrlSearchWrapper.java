/*
 * Wraps a single short URL string in a RawUrlRequest, submits it through the default searcher and
 * returns the resulting request id. The constructor only stores the string, and all the work
 * happens in executeSearch.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.RawUrlRequest;

public class LongUrlSearchWrapper extends SearchWrapper {
    private String mShortURL;

    public LongUrlSearchWrapper(String shortURL) {
        mShortURL = shortURL;
    }

    @Override
    int executeSearch() {
        RawUrlRequest params = new RawUrlRequest(mShortURL);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
