/*
 * Gives components one entry point for map searches: each request method stores its callback under
 * a search-type key, then hands a wrapper to the shared SearchManager. The singleton registers
 * itself with SearchResolver as an Observer, so results come back through update. For a finished
 * search, update looks the callback up by its type; for an error, it first turns the resolver's
 * error type into a search type. Only one callback per type is kept: a newer request of the same
 * type cancels the older callback, and a delivered result or error removes the entry. Convenience
 * overloads fill in city, level and bounds from the current map state.
 */
package com.baidu.mapframework.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.events.DiscountHintModel;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.GeneralPOISearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

class ComSearchApiImp implements ComSearchApi, Observer{
	
	/**
	 * Class initialization builds the instance on the first getInstance call, so the constructor's
	 * observer registration happens then, and only once.
	 */
	private static class Holder {
        static final ComSearchApi instance = new ComSearchApiImp();
    }
	/**
	 * 类型和CallBack的映射
	 */
	private HashMap<Integer,ICallBack> mapTypeToCallBack = new HashMap<Integer,ICallBack>();
	/**
	 * ErrorType和Search Type的映射用于从ErrorType取不到数据时找对应的CallBack
	 */
	private HashMap<Integer,Integer> mapErrorTypeToSearchType  = new HashMap<Integer,Integer>();

	/**
	 * 需要处理返回值的检索类型,后期新增的时候可以根据需要新增
	 *
	 */
	private ComSearchApiImp(){
		// Several error types point at one search type, so each of them reaches the callback
		// stored under that type; for example 11, 21 and 12 all lead to 1, and 26 and 28 lead to
		// 4. The table is filled before the registration below, so the first update already finds
		// it complete.
		mapErrorTypeToSearchType.put(801, 18);
		mapErrorTypeToSearchType.put(14, 10);
		mapErrorTypeToSearchType.put(48, 19);
		mapErrorTypeToSearchType.put(31, 9);
        mapErrorTypeToSearchType.put(300, 17);
        mapErrorTypeToSearchType.put(2, 5);
        mapErrorTypeToSearchType.put(26, 4);
        mapErrorTypeToSearchType.put(28, 4);
        mapErrorTypeToSearchType.put(23, 3);
        mapErrorTypeToSearchType.put(7, 2);
        mapErrorTypeToSearchType.put(18, 12);
        mapErrorTypeToSearchType.put(500, 7);
        mapErrorTypeToSearchType.put(508, 7);
        mapErrorTypeToSearchType.put(33, 14);
        mapErrorTypeToSearchType.put(510, 15);
        mapErrorTypeToSearchType.put(506, 13);
        mapErrorTypeToSearchType.put(44, 11);
        mapErrorTypeToSearchType.put(6, 6);
        mapErrorTypeToSearchType.put(11, 1);
        mapErrorTypeToSearchType.put(21, 1);
        mapErrorTypeToSearchType.put(12, 1);

        //注册事件回调
        SearchResolver.getInstance().regSearchModel(this);
	}
	
	/**
	 * 通过错误返回的type找对应的searchType的callBack
	 * @param eType
	 * @return
	 */
	private ICallBack getCallBackFromErrorType(int eType){
		// Returns null when the error type is unmapped or when nothing is pending for its search
		// type; for example eType 23 resolves to search type 3, then to whatever callback is
		// stored under 3.
		if(!mapErrorTypeToSearchType.containsKey(eType)){
			return null;
		}
		int searchType = mapErrorTypeToSearchType.get(eType);
		if(!mapTypeToCallBack.containsKey(searchType)){
			return null;
		}
		return mapTypeToCallBack.get(searchType);
	}
	
	static ComSearchApi getInstance(){
		return Holder.instance;
	}
	
	@Override
	public void getSuggestion(String key, String highLightFlag, ICallBack callBack) {
		Point point = null;
		// The current location is truncated to int coordinates; without a valid location the point
		// stays null and the suggestion wrapper gets no position.
		if(LocationManager.getInstance()!=null&&LocationManager.getInstance().isLocationValid()){
			int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
			int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
			point = new Point(x, y);
		}
		setRunningSearchCallback(13, callBack);
		SearchManager.getInstance().suggestionSearch(new SuggestionSearchWrapper(key, 2, point, highLightFlag));
	}
	
	@Override
	public void reverseGeoCode(int x, int y, ICallBack callBack) {
		Point point = new Point(x, y);
		Bundle geoCodeBundle = new Bundle();
		// The coordinate type defaults to 2 here, while the overload below takes it from the
		// caller. Both store under search type 11, so a pending reverse geocode of either form is
		// cancelled by the next one.
		geoCodeBundle.putInt("bt", 2);
		setRunningSearchCallback(11, callBack);
		SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(point, geoCodeBundle));
	}
	
	@Override
	public void reverseGeoCode(int x, int y,int coor,ICallBack callBack) {
		Point point = new Point(x, y);
		Bundle geoCodeBundle = new Bundle();
		geoCodeBundle.putInt("bt", coor);
		setRunningSearchCallback(11, callBack);
		SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(point, geoCodeBundle));
	}
	
	private void setRunningSearchCallback(int type,ICallBack callBadk){
		//默认每个类型只能有一个检索在进行
		ICallBack lastCallBack = mapTypeToCallBack.get(type);
		// The replaced callback gets onCancel before it is dropped, so its owner learns the result
		// will not reach it. A null callBack is stored as well, which leaves later results of this
		// type with no one to notify.
		if(lastCallBack!=null){
			lastCallBack.onCancel();
			mapTypeToCallBack.remove(type);
		}
		mapTypeToCallBack.put(type, callBadk);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data carries an int code: 0 signals an error, which names no search type and needs the
		// error-type table; any other value is the search type whose result is ready.
		int type = (Integer) data;
		if(type == 0){
			//对于返回错误的结果来说,用错误类型来找对应的callBack
			notifyCallBackSearchError();
		}else{
			notifyCallBackSearchComplete(type);
		}
	}
	
	private void notifyCallBackSearchComplete(int type){
		// Prefers the converted cache item; when none exists, the raw result (mode 1) is wrapped
		// in a new Item with a null first argument. The JSON text comes from mode 0 of the same
		// query.
		ResultCache.Item catchResult = SearchResolver.getInstance().querySearchResultCache(type);
		String jsonResult = SearchResolver.getInstance().querySearchResult(type, 0).toString();
		if(catchResult==null){
			Object orig = SearchResolver.getInstance().querySearchResult(type, 1);
			catchResult = new ResultCache.Item(null, orig);
		}
		// A callback is notified once and then removed, so a later update of the same type with no
		// new request finds nothing to call.
		ICallBack callBack = mapTypeToCallBack.get(type);
		if(callBack!=null){
			callBack.onComplete(jsonResult, catchResult);
			mapTypeToCallBack.remove(type);
		}
	}
	
	/**
	 * 通知错误
	 */
	private void notifyCallBackSearchError(){
		int error = SearchResolver.getInstance().getSearchResultError();
		String errorInfo = SearchResolver.getInstance().getSearchErrorInfo(error);
		int eType = SearchResolver.getInstance().getSearchResultTypeWhenError();
		ICallBack callBack = getCallBackFromErrorType(eType);
		if(callBack!=null){
			callBack.onError(errorInfo);
			// Removes by the mapped search type, because that is the key the callback was stored
			// under, not the error type.
			mapTypeToCallBack.remove(mapErrorTypeToSearchType.get(eType));
		}
	}
	
	@Override
	public void nearbySearch(String key, int x, int y, int radius, int pageNum,
							 Map<String, Object> extParam, ICallBack callBack) {
		// Without a callback there is no way to report back, so the request is dropped silently;
		// an empty key is reported as an error with empty info.
		if(callBack==null){
			return;
		}
		if(TextUtils.isEmpty(key)){
			callBack.onError("");
			return;
		}
		// A non-positive radius falls back to 5000, and a negative page number below falls back to
		// 0.
		if(radius<=0){
			radius = 5000;
		}

		if(extParam==null){
			extParam = new HashMap<String,Object>();
		}

		// distance is added only when the caller did not restrict by business or district name;
		// when the caller passed a map, that same map receives the entry.
		if((!extParam.containsKey("business_name"))&&(!extParam.containsKey("district_name"))){
			extParam.put("distance",radius);
		}
		if(pageNum<0){
			pageNum=0;
		}
		// Nearby search shares type 1 with areaSearch, oneSearch and forceSearch, so starting any
		// of them cancels a pending one of the others.
		setRunningSearchCallback(1, callBack);
		MapInfo info = MapInfoProvider.getMapInfo();
		int mapCenterCity = info.getMapCenterCity();
		MapStatus status = info.getMapStatus();
		MapBound mapBound = new MapBound();
		// The visible map bound comes from the map status geoRound, truncated to int.
		mapBound.leftBottomPt = new Point((int) status.geoRound.left, (int) status.geoRound.bottom);
		mapBound.rightTopPt = new Point((int) status.geoRound.right, (int) status.geoRound.top);
		int mapLevel = (int) status.level;
		MapBound bound = new MapBound();
		// The sticky DiscountHintModel event, if present, may replace centre and radius for the
		// two keywords below. Resetting its counter to 0 stops the override from applying again
		// until the counter is set anew.
		DiscountHintModel mDiscountHintModel = (DiscountHintModel) EventBus.getDefault().getStickyEvent(DiscountHintModel.class);
		if(key.equals("团购")){
			//使用优惠提示框的位置和半径
            if (mDiscountHintModel != null && mDiscountHintModel.groupon > 0 && mDiscountHintModel.showGroupon) {
				x = mDiscountHintModel.point.x;
				y = mDiscountHintModel.point.y;
				radius = mDiscountHintModel.radius;
				mDiscountHintModel.groupon=0;
			}
		}else if(key.equals("优惠")){
			//使用优惠提示框的位置和半径
            if (mDiscountHintModel != null && mDiscountHintModel.num > 0 && mDiscountHintModel.showNum) {
				x = mDiscountHintModel.point.x;
				y = mDiscountHintModel.point.y;
				radius = mDiscountHintModel.radius;
				mDiscountHintModel.num=0;
			}
		}
		// The search bound is a square with half-width radius around (x, y): x=100000, y=50000 and
		// radius 5000 give corners (95000,45000) and (105000,55000).
		bound.leftBottomPt = new Point(x-radius, y-radius);
		bound.rightTopPt = new Point(x+radius, y +radius);
		//当前定位点
		Point point = new Point(0,0);
		// Without a valid location the point stays (0,0) instead of null, unlike getSuggestion.
		if(LocationManager.getInstance().isLocationValid()){
			point.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
			point.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
		}
		AreaSearchWrapper areaSearchWrapper= new AreaSearchWrapper(key, mapCenterCity, pageNum, mapLevel, bound, mapBound, point, extParam);
		SearchManager.getInstance().areaSearch(areaSearchWrapper);
	}

	@Override
	public void sharePoi(String poiUid,  ICallBack callBack) {
		setRunningSearchCallback(7,callBack);
		PoiDetailShareUrlSearchWrapper poiDetailShareUrlSearchWrapper = new PoiDetailShareUrlSearchWrapper(poiUid);
		SearchManager.getInstance().poiDetailShareUrlSearch(poiDetailShareUrlSearchWrapper);
	}

	@Override
	public void areaSearch(String key, MapBound mapBound, Map<String,Object> extParams, ICallBack callBack) {
		MapInfo info = MapInfoProvider.getMapInfo();
		// Fills in the map centre city, page 0, the current level, the current map bound and a
		// null location; the caller's mapBound becomes the search bound.
		areaSearch(key,info.getMapCenterCity(),0,(int)info.getMapLevel(),mapBound,info.getMapBound(),null,extParams,callBack);
	}


	@Override
	public void areaSearch(String key, int cityCode, int pageNum,int mapLevel,MapBound mapBound,MapBound bound,Point point,Map<String,Object> extParam, ICallBack callBack) {
		setRunningSearchCallback(1,callBack);
		AreaSearchWrapper areaSearchWrapper = new AreaSearchWrapper(key,cityCode,pageNum,mapLevel,mapBound,bound,point,extParam);
		SearchManager.getInstance().areaSearch(areaSearchWrapper);
	}

	@Override
	public void oneSearch(String word, String city, int pageNum, MapBound bound,
						  int level, Point point, Map<String, Object> extParam, ICallBack callBack) {
		setRunningSearchCallback(1,callBack);
		OneSearchWrapper oneSearchWrapper = new OneSearchWrapper(word,city,pageNum,bound,level,point,extParam);
		SearchManager.getInstance().oneSearch(oneSearchWrapper);
	}

	@Override
	public void oneSearch(String key,Map<String,Object> extParam,ICallBack callBack){
		MapInfo info = MapInfoProvider.getMapInfo();
		// The centre city code is passed as a String, as the one-search wrapper takes it.
		oneSearch(key,String.valueOf(info.getMapCenterCity()),0,info.getMapBound(),(int)info.getMapLevel(),null,extParam,callBack);
	}

	@Override
	public void forceSearch(String key, int cityCode, int pageNum,MapBound mapBound, int mapLevel, Point location,Map<String, Object> extParam, ICallBack callBack) {
		setRunningSearchCallback(1,callBack);
		ForceSearchWrapper forceSearchWrapper = new ForceSearchWrapper(key,cityCode,pageNum,mapBound,mapLevel,location,extParam);
		SearchManager.getInstance().forceSearch(forceSearchWrapper);
	}

	@Override
	public void forceSearch(String key,Map<String,Object> extParam,ICallBack callBack){
		MapInfo info = MapInfoProvider.getMapInfo();
		forceSearch(key,info.getMapCenterCity(),0,info.getMapBound(),(int)info.getMapLevel(),null,extParam,callBack);
	}

	@Override
	public Object getSearchObjectResult(int type) {
		// Same lookup as the completion path, for callers that read a result of a type without
		// waiting on a callback.
		ResultCache.Item catchResult = SearchResolver.getInstance().querySearchResultCache(type);
		if(catchResult==null){
			Object orig = SearchResolver.getInstance().querySearchResult(type, 1);
			catchResult = new ResultCache.Item(null, orig);
		}
		return catchResult;
	}

	@Override
	public String getSearchJsonResult(int type) {
		Object orig = SearchResolver.getInstance().querySearchResult(type, 0);
		// Returns null instead of failing when no result of that type is held.
		return orig != null ? orig.toString() : null;
	}

	@Override
	public void generalPOISearch(String keyword, String[] bound, int pageNum, ICallBack callBack) {
		// General POI search is stored under type 15, so it only cancels other general POI
		// searches.
		setRunningSearchCallback(15, callBack);
		SearchManager.getInstance().generalPOISearch(new GeneralPOISearchWrapper(keyword, bound, pageNum));
	}

	@Override
	public void poiDetailSearch(String poiUid, Bundle extParam, ICallBack callBack) {
		setRunningSearchCallback(6, callBack);
		SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(poiUid, extParam));
	}

	@Override
	public void generalPOISearch(String keyWord, int pageNum, ICallBack callBack) {
		MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
		// The bound passed on is the string array SearchUtil derives from the current map status.
		String[] bound = SearchUtil.getPoiBkgUrl(status);
		generalPOISearch(keyWord, bound, pageNum, callBack);
	}
}
