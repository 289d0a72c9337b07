/*
 * Submits a CenterParams request built from a map bound and a zoom level and returns its request
 * id. Values not passed to a constructor are read from MapInfoProvider when the object is built,
 * so later map movement does not change a wrapper already created.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.map.CenterParams;

public class CurrentCitySearchWrapper extends SearchWrapper {
	private MapBound mMapBound;
	private int mMapLevel;

	public CurrentCitySearchWrapper() {
		// The map level is cast to int, dropping any fraction, so 15.7 becomes 15.
		this(MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider
				.getMapInfo().getMapLevel());
	}

	public CurrentCitySearchWrapper(MapBound mapBound) {
		this(mapBound, (int) MapInfoProvider.getMapInfo().getMapLevel());
	}

	public CurrentCitySearchWrapper(MapBound mapBound, int mapLevel) {
		mMapBound = mapBound;
		mMapLevel = mapLevel;
	}

	@Override
	int executeSearch() {
		CenterParams params = new CenterParams();
		params.setLevel(mMapLevel);
		params.setMapBound(mMapBound);
		
		SearchRequest request = new SearchRequest(params);
    Searcher2 searcher = SearcherFactory.getDefault();
    searcher.search(request);
		return request.getRequestId();
	}

}
