/*
 * Requests the details of one bus line, given by uid and city, and returns the new request's id.
 * Bundle extras are converted to string pairs before BusLineParams is built and submitted through
 * the default Searcher2.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.bus.BusLineParams;

import java.util.HashMap;

public class BusLineDetailSearchWrapper extends SearchWrapper {
	private String mUid;
    private String mCityName;
	private Bundle mExtParam;	
	public BusLineDetailSearchWrapper(String uid, Bundle extParam){
		// Passes the map center city id, turned to text, in the city name slot.
		this(String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), uid, extParam);
	}
	public BusLineDetailSearchWrapper(String cityName, String uid, Bundle extParam){
		mCityName = cityName;
		mUid = uid;
		mExtParam = extParam;
	}
	@Override
	int executeSearch() {
		HashMap<String, String> strExtParams = null;
		// strExtParams stays null when there are no extras, so BusLineParams receives null, not an
		// empty map.
		if (null != mExtParam && !mExtParam.isEmpty()) {
			strExtParams = new HashMap<String, String>();
			for (String key : mExtParam.keySet()) {
				Object value = mExtParam.get(key);
				strExtParams.put(key, value.toString());
			}
		}		
		BusLineParams params = new BusLineParams(mUid,mCityName, strExtParams);		
		SearchRequest request = new SearchRequest(params);
		Searcher2 searcher = SearcherFactory.getDefault();
    searcher.search(request);
		
		return request.getRequestId();
	}
}
