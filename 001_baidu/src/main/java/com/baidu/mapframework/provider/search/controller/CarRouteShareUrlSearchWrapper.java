/*
 * Stores the city plus a start and end point, each with a name and its own city id. executeSearch
 * passes them to a DriveRequest in constructor order, submits it through the default Searcher2 and
 * returns the request id.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.request.DriveRequest;

public class CarRouteShareUrlSearchWrapper extends SearchWrapper {
	private int mCityId;
	private Point mStartPoint;
	private String mStartName;
	private int mStartCityId;
	private Point mEndPoint;
	private String mEndName;
	private int mEndCityId;
	

	public CarRouteShareUrlSearchWrapper(int cityId, Point startPt, String startName, int startCityId,
			Point endPt, String endName, int endCityId){
		mCityId = cityId;
		mStartPoint = startPt;
		mStartName = startName;
		mStartCityId = startCityId;
		mEndPoint = endPt;
		mEndName = endName;
		mEndCityId = endCityId;
	}
	
	@Override
	int executeSearch() {
		// Start and end city ids are sent apart from mCityId, so the two ends can lie in different
		// cities.
		DriveRequest param = new DriveRequest(mCityId, 
				mStartPoint, mStartName, mStartCityId, 
				mEndPoint, mEndName, mEndCityId);
		SearchRequest request = new SearchRequest(param);
    Searcher2 searcher = SearcherFactory.getDefault();
    searcher.search(request);
		return request.getRequestId();
	}
	
}
