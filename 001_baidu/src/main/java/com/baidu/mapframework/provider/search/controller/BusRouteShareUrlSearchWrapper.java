/*
 * Stores a city, a start and end point with their names, and a route index, then submits them as a
 * BusLineRequest through the default Searcher2. executeSearch returns the request id so the caller
 * can match the result or cancel it.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.BusLineRequest;

public class BusRouteShareUrlSearchWrapper extends SearchWrapper {
	private int mCityId;
	private Point mStartPoint;
	private String mStartName;
	private Point mEndPoint;
	private String mEndName;
	private int mRouteIndex;
	
	public BusRouteShareUrlSearchWrapper(int cityId, Point startPt, String startName,
			Point endPt, String endName, int routeIndex) {
		mCityId = cityId;
		mStartPoint = startPt;
		mStartName = startName;
		mEndPoint = endPt;
		mEndName = endName;
		mRouteIndex = routeIndex;
	}

	@Override
	int executeSearch() {
		// Argument order differs from the constructor's: the route index comes right after the
		// city id.
		BusLineRequest param = new BusLineRequest(mCityId, mRouteIndex,
				mStartPoint, mStartName, mEndPoint, mEndName);
		SearchRequest request = new SearchRequest(param);
    Searcher2 searcher = SearcherFactory.getDefault();
    searcher.search(request);
		return request.getRequestId();
	}

}
