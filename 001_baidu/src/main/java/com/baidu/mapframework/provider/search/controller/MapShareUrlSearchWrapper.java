/*
 * Submits a PicRequest for a center point and a map level through the default searcher and returns
 * its request id.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.PicRequest;

public class MapShareUrlSearchWrapper extends SearchWrapper {
    private Point mCenterPoint;
    private int mMapLevel;

    public MapShareUrlSearchWrapper(Point point) {
        // The one-argument form reads the current map level once, here, and truncates it to an
        // int. Later zoom changes have no effect on this wrapper.
        this(point, (int) MapInfoProvider.getMapInfo().getMapLevel());
    }

    public MapShareUrlSearchWrapper(Point point, int mapLevel) {
        mCenterPoint = point;
        mMapLevel = mapLevel;
    }

    @Override
    int executeSearch() {
        PicRequest params = new PicRequest(mCenterPoint, mMapLevel);
        SearchRequest searchRequest = new SearchRequest(params);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(searchRequest);
        return searchRequest.getRequestId();
    }
}
