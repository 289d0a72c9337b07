/*
 * Runs a keyword search over the current map area and returns the id of the submitted request.
 * Every constructor chains to the seven-argument one. The shorter ones take the city, visible
 * bound and zoom level from MapInfoProvider at construction time, use page 0 and, where not given,
 * a null location. executeSearch builds ConSearchParams and sets the city as decimal text. It
 * copies non-empty extra parameters as strings and submits through the default Searcher2.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.search.ConSearchParams;

import java.util.HashMap;
import java.util.Map;

public class ForceSearchWrapper extends SearchWrapper {
	private String mKeyword;
	private int mCityId;
	private int mPageNum;
	private MapBound mMapBound;
	private int mMapLevel;
	private Point mMapLoc;
	private Map<String,Object> mExtParam;
	
	public ForceSearchWrapper(String keyword,Map<String,Object> extParam){
		// Reads center city, bound and level once here; the level cast turns 12.9 into 12.
		this(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam);
	}
	
	/**
	 * Keeps the given city and location but takes bound and level from the current map.
	 */
	public ForceSearchWrapper(String keyword, int cityId, Point mapLoc,Map<String,Object> extParam){
		this(keyword, cityId, 0, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), mapLoc, extParam);
	}
	
	/**
	 * Page 0 and no location; only the level comes from the map.
	 */
	public ForceSearchWrapper(String keyword, int cityId, MapBound mapBound,Map<String,Object> extParam){
		this(keyword, cityId,0, mapBound, (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam);
	}
	
	public ForceSearchWrapper(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel,Map<String,Object> extParam){
		this(keyword, cityId, pageNum, mapBound, mapLevel, null,extParam);
	}
	
	public ForceSearchWrapper(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc ,Map<String,Object> extParam){
		mKeyword = keyword;
		mCityId = cityId;
		mPageNum = pageNum;
		mMapBound = mapBound;
		mMapLevel = mapLevel;
		mMapLoc = mapLoc;
		
		mExtParam = extParam;
	}
	
	@Override
	int executeSearch() {
		// The constructor order (bound, level, location) differs from ConSearchParams' order,
		// which puts the page last.
		ConSearchParams params = new ConSearchParams(mKeyword, 
				mMapBound, mMapLevel, mMapLoc, mPageNum);		
		// The city id goes through setCityId as decimal text, so 131 becomes "131".
		params.setCityId(String.valueOf(mCityId));
		
		//设置扩展参数
		if(null != mExtParam ){
			// Extras are sent only when present; each value becomes its toString text, so Boolean
			// true is sent as "true".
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
    Searcher2 searcher2 = SearcherFactory.getDefault();
    searcher2.search(request);
		
		return request.getRequestId();
	}

}
