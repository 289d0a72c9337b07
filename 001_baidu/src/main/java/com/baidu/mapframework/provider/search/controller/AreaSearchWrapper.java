/*
 * Runs a keyword search limited to a search-area bound and returns the request id of the submitted
 * request. Every constructor chains to the eight-argument one. The shorter ones fill the city,
 * zoom level and visible map bound from MapInfoProvider at construction time, with page 0 and,
 * where not given, a null location. executeSearch packs the fields into BoundSearchParams and sets
 * the city as decimal text. It converts extra parameters to strings and submits the request
 * through the default Searcher2.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.search.BoundSearchParams;

import java.util.HashMap;
import java.util.Map;

public class AreaSearchWrapper extends SearchWrapper {
	private String mKeyword;
	/**
	 * Every constructor ends in the eight-argument one, which always overwrites this -1.
	 */
	private int mCityId = -1;
	private int mPageNum;
	private MapBound mSearchAreaBound;
	private MapBound mMapBound;
	private int mMapLevel;
	private Point mMapLoc;
	private Map<String, Object> mExtParam;

	public AreaSearchWrapper(String keyword, int cityId, int pageNum,
			int mapLevel, MapBound searchAreaBound, MapBound mapBound,
			Point mapLoc, Map<String, Object> extParam) {
		mKeyword = keyword;
		mCityId = cityId;
		mPageNum = pageNum;
		mSearchAreaBound = searchAreaBound;
		mMapBound = mapBound;
		mMapLevel = mapLevel;
		mMapLoc = mapLoc;

		this.mExtParam = extParam;
	}

	/**
	 * Uses the map's center city, current level and visible bound as read now, with page 0 and no
	 * location; the level cast drops any fraction, so 14.8 becomes 14.
	 */
	public AreaSearchWrapper(String keyword, MapBound searchAreaBound, Map<String,Object> extParam) {
		this(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0,
				(int) MapInfoProvider.getMapInfo().getMapLevel(),
				searchAreaBound, MapInfoProvider.getMapInfo().getMapBound(),
				null,extParam);
	}

	public AreaSearchWrapper(String keyword, MapBound searchAreaBound,
			Point mapLoc, Map<String,Object> extParam) {
		this(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0,
				(int) MapInfoProvider.getMapInfo().getMapLevel(),
				searchAreaBound, MapInfoProvider.getMapInfo().getMapBound(),
				mapLoc,extParam);
	}

	public AreaSearchWrapper(String keyword, int cityId,
			MapBound searchAreaBound, Point mapLoc, Map<String,Object> extParam) {
		this(keyword, cityId, 0, (int) MapInfoProvider.getMapInfo()
				.getMapLevel(), searchAreaBound, MapInfoProvider.getMapInfo()
				.getMapBound(), mapLoc,extParam);
	}

	public AreaSearchWrapper(String keyword, int cityId,
			MapBound searchAreaBound, MapBound mapBound,Map<String,Object> extParam) {
		this(keyword, cityId, 0, (int) MapInfoProvider.getMapInfo()
				.getMapLevel(), searchAreaBound, mapBound, null,extParam);
	}

	public AreaSearchWrapper(String keyword, int cityId, int pageNum,
			int mapLevel, MapBound searchAreaBound, MapBound mapBound,Map<String,Object> extParam) {
		this(keyword, cityId, pageNum, mapLevel, searchAreaBound, mapBound,
				null,extParam);
	}

	@Override
	int executeSearch() {
		// The search-area bound and the visible map bound travel as separate arguments, area
		// first.
		BoundSearchParams params = new BoundSearchParams(mKeyword,
				mSearchAreaBound, mMapBound, mMapLevel, mMapLoc, mPageNum);
		params.setCity(String.valueOf(mCityId));

		// A null or empty map leaves the params without extras; otherwise each value is sent as
		// its toString text, so an Integer 5 becomes "5".
		if (null != mExtParam){
			if(!mExtParam.isEmpty()){
				Map<String,String> strExtParams = new HashMap<String,String>();
				for(Map.Entry<String, Object> entry : mExtParam.entrySet()){
					String key = entry.getKey();
					Object value = entry.getValue();					
					strExtParams.put(key, value.toString());
				}
				params.setExtraParams(strExtParams);
			}			
		}

		SearchRequest request = new SearchRequest(params);
		Searcher2 searcher = SearcherFactory.getDefault();
		searcher.search(request);

		// This is the id that CancelSearchWrapper accepts to cancel the request.
		return request.getRequestId();
	}

}
