/*
 * Runs POI searches and keeps the state of a result list page in one shared PoiSearchState.
 * searchWithParams builds the search area, map bound and user location from state.searchBundle and
 * hands them to SearchManager; it then snapshots that bundle into savedBundle. applyResultBundle
 * takes a result bundle, loads the cached PoiResult and copies paging, location and
 * accelerator-flag values into state; it ends by making that bundle the new searchBundle for the
 * next search. The filter loaders build parallel group/child name lists from the place config and
 * business-circle data. Most methods read state.poiResult without a null check, so state must be
 * set first and hold a result.
 */
package com.baidu.baidumaps.poi.search;

import android.os.Bundle;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.businesscircle.BusinessCircleModel;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.HierPlace;
import com.baidu.mapframework.place.PlaceCfgInterface;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * POI 搜索结果页的控制器，保存搜索状态并发起搜索
 */
public class PoiSearchController extends BaseController {
    /**
     * Mutable search state shared by the controller and its page; all fields are public and
     * written directly.
     */
    public static class PoiSearchState {
        public PoiResult poiResult;
        /**
         * Read by searchWithParams for its bounds; replaced by each bundle that applyResultBundle
         * accepts.
         */
        public Bundle searchBundle;
        /**
         * Copy of searchBundle made after each search request, plus the keyword, origin key and
         * recommendation words of that request.
         */
        public Bundle savedBundle;
        public String originKey;
        public String typeValue;
        public String distanceValue;
        public String sortValue;
        public String sortRule;
        public int typeIndex;
        public int typeOneLevelIndex;
        public int typeTwoLevelIndex;
        public int scopeOneLevelIndex;
        public int scopeTwoLevelIndex;
        public int distanceIndex;
        public int sortIndex;
        public int selTypeIndex;
        public int selTypeOneLevelIndex;
        public int selTypeTwoLevelIndex;
        public int selScopeOneLevelIndex;
        public int selScopeTwoLevelIndex;
        public int selDistanceIndex;
        public int selSortIndex;
        public int pendingTypeIndex;
        public int pendingTypeOneLevelIndex;
        public int pendingTypeTwoLevelIndex;

        public int pendingScopeOneLevelIndex;
        public int pendingScopeTwoLevelIndex;
        public int pendingDistanceIndex;
        public int pendingSortIndex;
        public int baseTypeIndex;
        public int baseTypeOneLevelIndex;
        public int baseTypeTwoLevelIndex;
        public int baseScopeOneLevelIndex;
        public int baseScopeTwoLevelIndex;
        public int baseDistanceIndex;
        public int baseSortIndex;

        public boolean placeTypeUpdated;
        /**
         * Taken from the result cache entry; 21 turns on the center, nearby-name and radius fields
         * and the distance filter.
         */
        public int resultType;
        public String[] errorCorrection;
        public int locX;
        public int locY;
        /**
         * Empty by default, but applyResultBundle sets it from Bundle.getString, which yields null
         * when the key is absent.
         */
        public String searchFrom = "";
        public String nearByName = "";
        public int searchRadius;
        public int orgSearchCenterX;
        public int orgSearchCenterY;
        public int centerPtX;
        public int centerPtY;
        public int pageIndex;
        public int contentsCount;
        public int totalCount;
        public int resultOffset;
        public String searchKey;
        public boolean hasAccFlag;
        /**
         * Only cleared, never set, in this class; while true, checkAccFlag returns false without
         * looking at the contents.
         */
        public boolean skipAccFlagCheck;
        public boolean mapBoundSearch;
        public boolean nearbySearch;
        public boolean forceSearch;
        public String dDataType;
        public String dBusinessType;
        public String dBusinessId;
        
        public ArrayList<String> placeGroupList;
        public ArrayList<ArrayList<String>> placeChildList;
        
        public ArrayList<String> businessGroupList;
        public ArrayList<ArrayList<String>> businessChildList;
        
        /**
         * Key passed to PlaceField to pick the place config that every filter method uses.
         */
        public String placeKey;
        
        /**
         * When false, isFilterAvailable returns false whatever filters exist.
         */
        public boolean filterEnabled = true;
        
    }
    
	/**
	 * Must be assigned before any method runs; no method here creates it.
	 */
	public PoiSearchState state;
	
	/**
	 * Lets SearchResolver deliver search models to this controller; unregisterSearchModel undoes
	 * it.
	 */
	public void registerSearchModel() {
		SearchResolver.getInstance().regSearchModel(this);
	}
	
	public void unregisterSearchModel() {
		SearchResolver.getInstance().unRegSearchModel(this);
	}
	
	@Override
	public void registerView(View view){
		addObserver(view);
	}
	
	@Override
	public void unRegisterView(View view){
		deleteObserver(view);
	}
	
	/**
	 * Same as searchWithParams with no extra parameters.
	 */
	public void search(String searchtype, String keyWord) {
		searchWithParams(searchtype, keyWord, null);
	}
	
	/**
	 * 根据不同的搜索类型调用搜索框架发起搜索
	 * @param  searchtype 搜索类型
	 * @param  keyWord 关键词
	 * @param  extParams 外部参数
	 */
	public void searchWithParams(String searchtype, String keyWord, HashMap<String, Object> extParams) {
		// A square around the stored center, with the radius as half its side: center (1000, 2000)
		// and radius 500 give corners (500, 1500) and (1500, 2500). It stays null unless all three
		// keys are present.
		MapBound searchBound = null;
		if (state.searchBundle.containsKey("CenterPtX") && state.searchBundle.containsKey("CenterPtY")
				&& state.searchBundle.containsKey("SearchRadius")) {
			int latlonRadius = state.searchBundle.getInt("SearchRadius");
			Point center = new Point(state.searchBundle.getInt("CenterPtX"), state.searchBundle.getInt("CenterPtY"));
			searchBound = new MapBound();
			searchBound.leftBottomPt = new Point(center.x - latlonRadius, center.y - latlonRadius);
			searchBound.rightTopPt = new Point(center.x + latlonRadius, center.y + latlonRadius);
		}
		
		// Fallback zoom level, used only when neither the bundle nor the live map status gives a
		// bound.
		int mapLevel = 12;
		MapBound mapBound = null;
		
		// get map bound
		if (state.searchBundle.containsKey("LeftBottomPtX") && state.searchBundle.containsKey("LeftBottomPtY")
				&& state.searchBundle.containsKey("RightTopPtX") && state.searchBundle.containsKey("RightTopPtY")) {
			mapBound = new MapBound();
			mapBound.leftBottomPt = new Point(state.searchBundle.getInt("LeftBottomPtX"),
					state.searchBundle.getInt("LeftBottomPtY"));
			mapBound.rightTopPt = new Point(state.searchBundle.getInt("RightTopPtX"),
					state.searchBundle.getInt("RightTopPtY"));
			// Bundle.getInt yields 0 when MapLevel is missing, so a bundle with a bound but no
			// level searches at level 0.
			mapLevel = state.searchBundle.getInt("MapLevel");
		} else {
			if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
				MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
				if (mapSt != null) {
					mapBound = new MapBound();
					mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
					mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
					mapLevel = (int) mapSt.level;
				}
			}
		}

		// Stays (0, 0) when the location is not valid; coordinates are cut to int, not rounded.
		Point curlocation = new Point(0,0);
		// 获得当前位置
		if (LocationManager.getInstance().isLocationValid()) {
			curlocation.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
			curlocation.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
		}
		
		// Type is matched without regard to case; a type other than area or one sends no request,
		// but savedBundle below is still rebuilt.
		if (searchtype.equalsIgnoreCase("area")) {
			// Area search uses the stored page index and the radius bound, which may be null.
			SearchManager.getInstance().areaSearch(new AreaSearchWrapper(keyWord, state.poiResult.getCurrentCity()
					.getCode(), state.pageIndex, mapLevel, searchBound, mapBound, curlocation, extParams));
		} else if (searchtype.equalsIgnoreCase("one")) {
			// This branch uses the mapLevel computed above. It
			// uses the stored locX/locY instead of curlocation.
			SearchManager.getInstance().oneSearch(new OneSearchWrapper(keyWord, String.valueOf(state.poiResult.getCurrentCity()
					.getCode()), 0, mapBound, mapLevel, new Point(state.locX, state.locY),
					extParams));
		}
		
		// Runs after the request is sent. The from_movie_related_btn flag it sets makes
		// applyResultBundle reset the page stack to the POI list page when it gets a bundle
		// carrying that flag.
		state.savedBundle = (Bundle) state.searchBundle.clone();
		state.savedBundle.putString("SearchKey", keyWord);
		state.savedBundle.putString("OriginKey", state.originKey);
		state.savedBundle.putBoolean("from_movie_related_btn", true);
		state.savedBundle.putStringArray("errorCorrection", state.errorCorrection);
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyChange(data);
	}

	/**
	 * 根据搜索结果修改搜索状态
	 * @param data 数据包
	 * @return 是否有搜索结果
	 */
	public boolean applyResultBundle(Bundle data) {
		
		if (data.getBoolean("from_movie_related_btn")) {
			HistoryRecord historyRecord = new HistoryRecord(MapsActivity.class.getName(), PoiListPage.class.getName());
			TaskManagerFactory.getTaskManager().resetStackStatus(historyRecord);
		}
		
		// Only a bundle with ResultKey 1 loads a new result; for other keys the earlier poiResult
		// and errorCorrection are kept.
		if (1 == data.getInt("ResultKey")) {
			// PoiResult 转换
            ResultCache.Item ref = SearchResolver.getInstance().querySearchResultCache(1);
            PoiResult result = null;
            if (ref != null) {
                result = (PoiResult) ref.messageLite;
                state.resultType = ref.resultType;
            }
			if (result != null) {
			    state.poiResult = result;
		        List<String> recommendKeywordList = new ArrayList<String>();
    			// Recommendation words come from psrs when present, else from the suggest queries;
    			// an empty list leaves errorCorrection null.
    			if(state.poiResult.hasPsrs()){
    		        recommendKeywordList = state.poiResult.getPsrs().getSEResultList();
    			} else if (state.poiResult.getSuggestQueryCount() > 0) {
    	        	List<PoiResult.SuggestQuery> list = state.poiResult.getSuggestQueryList();
    	        	for (PoiResult.SuggestQuery suggestQuery : list) {
    					recommendKeywordList.add(suggestQuery.getQuery());
    				}	        	
    	        }
                //获取推荐词
                if (!recommendKeywordList.isEmpty()) {
                    state.errorCorrection = recommendKeywordList.toArray(new String[recommendKeywordList.size()]);
                } else {
                    state.errorCorrection = null;
                }
			} else {
				// 无结果时，数据也反回无数据，且推荐词列表也为空
			    state.poiResult = null;
			    state.errorCorrection = null;
			}
			// The qid is logged even when the result is null, in which case getQid gives null.
			String qid = this.getQid();
			ControlLogStatistics.getInstance().addArg("qid", qid);
			ControlLogStatistics.getInstance().addLog("poiresult_search_qid");
		}

		// With no result, none of the fields below are touched and searchBundle keeps its old
		// value.
		if(state.poiResult == null) {
		    return false;
		}		

		PoiResult.PlaceInfo mPlaceInfo = state.poiResult.getPlaceInfo();
		
		if (mPlaceInfo != null) {
			state.dDataType = mPlaceInfo.getDDataType();
			state.dBusinessType = mPlaceInfo.getDBusinessType();
			state.dBusinessId = mPlaceInfo.getDBusinessId();
		} else {
			state.dDataType = null;
			state.dBusinessType = null;
			state.dBusinessId = null;
		}
		
		state.locX = data.getInt("LocX");
		state.locY = data.getInt("LocY");
		state.searchFrom = data.getString("SearchFrom");
		state.forceSearch = data.getBoolean("IsForceSearch");
		state.mapBoundSearch = data.getBoolean("IsMapBoundSearch", false);
		state.orgSearchCenterX = data.getInt("org_search_center_x");
		state.orgSearchCenterY = data.getInt("org_search_center_y");

		state.nearbySearch = data.getBoolean("isNearbySearch");

		// Center, nearby name and radius are read only for result type 21; the radius keeps its
		// old value when the key is missing.
		if (state.resultType == 21) {
			state.centerPtX = data.getInt("CenterPtX");
			state.centerPtY = data.getInt("CenterPtY");
			state.nearByName = data.getString("NearByName");
			if (data.containsKey("SearchRadius")) {
				state.searchRadius = data.getInt("SearchRadius");
			}
		}

		if (data.containsKey("SearchKey")){
			state.searchKey = data.getString("SearchKey");
		}

		// Without its own OriginKey the bundle's SearchKey, possibly null, becomes the origin key.
		if (data.containsKey("OriginKey")){
			state.originKey = data.getString("OriginKey");
		}
		else{
			state.originKey = data.getString("SearchKey");
		}

		state.pageIndex = data.getInt("PageIndex");
		state.contentsCount = state.poiResult.getContentsCount();

		// Without an option block totalCount keeps its value from the previous result.
		if(state.poiResult.hasOption()){
			state.totalCount = state.poiResult.getOption().getTotal();
		}
		state.resultOffset = 0;

		// AccFlag 0 clears both flags. A nonzero AccFlag counts flagged contents, stopping once
		// the count passes 10; only a count equal to totalCount clears hasAccFlag. With totalCount
		// 5, five flagged items give false and three give true. An empty contents list leaves
		// hasAccFlag as it was.
		if (data.containsKey("AccFlag")) {
			int accFlag = data.getInt("AccFlag");
			if(accFlag==0){
				state.hasAccFlag = false;
				state.skipAccFlagCheck = false;
			}
			else{
				List<PoiResult.Contents> contentsList = state.poiResult.getContentsList();
				if (contentsList != null && contentsList.size() != 0){
					int accFlagCount10 = 0;
					for (int i = 0; i < contentsList.size(); i++) {
						if (1 == contentsList.get(i).getAccFlag()) {
							accFlagCount10++;
						}
						if(accFlagCount10>10){
							break;
						}
					}	
					if (accFlagCount10 == state.totalCount){
						state.hasAccFlag = false;
					}
					else {
						state.hasAccFlag = true;
					}
				}
			}
		} else {		
			state.hasAccFlag = this.checkAccFlag();
		}

		// Stored last, so the next searchWithParams builds its bounds from this bundle.
		state.searchBundle = data;

		return true;
	}

	public String getQid() {
		// Null when there is no result or no option block.
		return state.poiResult != null && state.poiResult.hasOption() ? state.poiResult.getOption().getQid() : null;
	}

	private boolean checkAccFlag() {

		boolean isHasAccFlag = false;

		// The loop stops at the first item whose AccFlag is 1. If none is found, i ends at the
		// list size; if that size equals totalCount the result stays false. With 20 items, none
		// flagged and totalCount 20, the answer is false.
		if(!state.skipAccFlagCheck){
			int i = 0;
			List<PoiResult.Contents> contentsList = state.poiResult.getContentsList();

			if (contentsList != null && contentsList.size() != 0){
				for (; i < contentsList.size(); i++) {
					if (1 == contentsList.get(i).getAccFlag()) {
						isHasAccFlag = true;
						break;
					}
				}
				// 下标与总数相同时视为无加速标记
				if (i == state.totalCount){
					isHasAccFlag = false;
				}
			}
		}

		return isHasAccFlag;
	}
	
	/**
	 * 加载周边检索所有分类列表
	 * @param option 所用于区分的item
	 * @return  boolean 操作成功与否
	 */
	public boolean loadPlaceFilter(PoiListPage.FilterType option) {
	   
	    boolean res = false;
	    
	    ArrayList<String> groupList;
	    ArrayList<ArrayList<String>> childList;
	    
	    // A missing config returns false and leaves the earlier place lists in state.
	    PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(state.placeKey);
	    
	    if (null != pl) {
	    
    	    groupList = new ArrayList<String>();
    	    childList = new ArrayList<ArrayList<String>>();
    	        	    
    	    // Lists stay parallel: childList holds exactly one entry per group name, in the same
    	    // order.
    	    ArrayList<HierPlace> plHierList = (ArrayList<HierPlace>) pl.getKeywordNameList();	   
    	    
    	    ArrayList<String> plsContentsList = null;
    	    
    	    if (null != plHierList) {
    	        
    	        int count = plHierList.size();
    	        
    	        for (int i=0; i < count; i++) {
    	            //第一个选项为全部类别
    	            if (i == 0) {
    	                groupList.add("全部类别");
    	                ArrayList<String>  allList = new ArrayList<String>();
    	                allList.add("全部");
    	                childList.add(allList);
    	            } else {
    	               HierPlace item = plHierList.get(i);
    	                plsContentsList = (ArrayList<String>) item.getSubPlaces();
    	                
    	                groupList.add(item.getPlaceName());
    	                
    	                // A group with no sub places gets an empty child list so indexes still
    	                // line up.
    	                if(plsContentsList == null){
                            childList.add(new ArrayList<String>());
                        }else{
                            childList.add((ArrayList<String>) item.getSubPlaces());
                        }
    	                
    	            }    	                
    	        }    	            	            	        
    	    }
    	        	    
    	    // A null keyword list still gives true, with both lists empty.
    	    state.placeGroupList = groupList;
    	    state.placeChildList = childList;    	    	    
    	    res = true;
	    }

		return res;
	}
	

	/**
	 * 加载附近及商圈筛选列表
	 * @param option 所用于区分的item
	 * @return boolean 操作成功与否
	 */
	public boolean loadBusinessFilter(PoiListPage.FilterType option) {
	   
	    boolean res = false;
	    
	    ArrayList<String> groupList;
	    
	    ArrayList<ArrayList<String>> childList;
	    
	    
	    // A missing config only drops the nearby group; business circles are still loaded.
	    PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(state.placeKey);
	                    
	    groupList = new ArrayList<String>();    
	    childList = new ArrayList<ArrayList<String>>(); 
	    
	    //显示：附近
    	    if (pl!= null && hasDistanceFilter()) {
     	        groupList.add("附近");
     	        ArrayList<String> placeNames = new ArrayList<String>(pl.getDistanceNameList());
     	        childList.add(placeNames);
    	    }
	    
	    // Uses the current city of state.poiResult, which must not be null here.
	    ArrayList<BusinessCircleModel> bcList = getBusinessCircles(state.poiResult.getCurrentCity().getCode());
	    
	    if (bcList != null) {
	        for(int i=0; i<bcList.size(); ++i) {
	            groupList.add( bcList.get(i).getAreaName());
	            ArrayList<String> list = new ArrayList<String>(
	                    bcList.get(i).getCircleNameList());
	            childList.add(list);
	        }
	    } 
	    
	    // groupList is never null; with no groups the method returns false and keeps the earlier
	    // business lists.
	    if ((groupList == null) || (groupList.size() == 0)) {
	        res = false;
	    } else {
	        state.businessGroupList = groupList;
    	    state.businessChildList = childList;    	    	        
    	    res = true;
	    }
	    return res;
	}
	
	/**
	 * 是否有距离筛选项
	 * @return boolean 是否有距离筛选项
	 */
	public boolean hasDistanceFilter() {
	    
	    boolean res = false;
	    
	    PlaceCfgInterface pl = PlaceField.getInstance().getPlaceConfigByKey(state.placeKey);
	    
	    // Needs a type-21 result and a place config with at least one distance name.
	    if ((state.resultType == 21) && (pl !=null) && (pl.getDistanceNameList().size() > 0)) {
	        res = true;
	    }
	    return res;
	}
	
	/**
	 * 判断筛选是否有效
	 * @return boolean 筛选器是否有效
	 */
	public boolean isFilterAvailable(int cityId) {
	    
	    boolean res = true;
	    
	    ArrayList<BusinessCircleModel> bcList = getBusinessCircles(cityId);
	      
        // Read as "disabled, or no distance filter and no business circles". Enabled with a
        // distance filter gives true; enabled with no distance filter and an empty circle list
        // gives false.
        if(!state.filterEnabled || (!hasDistanceFilter()) && (bcList == null || bcList.size() <= 0)) {
            res = false;
        }
	        
        return res;
	}
	
	/**
	 * 获取商圈列表
	 * @param cityId 城市id
	 * @return ArrayList<BusinessCircleModel> 商圈列表
	 */
	public ArrayList<BusinessCircleModel> getBusinessCircles(int cityId) {
	    
	    ArrayList<BusinessCircleModel> bcList = null;
	    
	    // Circle data is fetched only when the result has an option block whose OpGel is true;
	    // otherwise null is returned.
	    if (state.poiResult.hasOption()) {
	        if (state.poiResult.getOption().getOpGel()) {
	            bcList = BusinessCircleConfig.getInstance().getData(cityId);
	        }
	    }
	    
	    return bcList;
	}

}
