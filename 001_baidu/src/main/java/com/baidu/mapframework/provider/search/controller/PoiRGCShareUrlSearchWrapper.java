/*
 * Submits a ShareRequest that describes one location by its point, name and address, and returns
 * the request id from the default searcher.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.ShareRequest;

public class PoiRGCShareUrlSearchWrapper extends SearchWrapper {

    private Point mShareLocation;
    private String mShareLocName;
    private String mShareLocAddress;

    public PoiRGCShareUrlSearchWrapper(Point point, String name, String address) {
        mShareLocation = point;
        mShareLocName = name;
        mShareLocAddress = address;
    }

    @Override
    int executeSearch() {
        // The constructor takes point, name, address, but ShareRequest receives them in a
        // different order: name first, then point, then address.
        ShareRequest params = new ShareRequest(mShareLocName, mShareLocation, mShareLocAddress);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
