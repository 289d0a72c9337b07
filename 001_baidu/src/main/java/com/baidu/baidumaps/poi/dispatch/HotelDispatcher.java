/*
 * Packages POI search results and the device position into component requests and hands them to
 * the component manager. The map and list entry points each create a DISPATCH request for the
 * hotel component and set its target to hotel_map or hotel_list; a private helper then fills in
 * the parameters and dispatches. dispatchComponent sends a DISPATCH to any named component,
 * carrying only an entering_from and content map. Every dispatch returns the manager's boolean
 * result, and a ComException is caught so the caller gets false.
 */
package com.baidu.baidumaps.poi.dispatch;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.MapBound;

import java.util.HashMap;

public class HotelDispatcher {

	@Deprecated
	public static boolean dispatchHotelMap(PoiResult result, String searchKey,
			boolean isNearbySearch, int radius, int searchType) {
		DefaultComRequestFactory mRequestFactory = new DefaultComRequestFactory();
		ComRequest request = mRequestFactory.newComRequest("hotel", "DISPATCH");
		ComBaseParams param = new ComBaseParams();
		param.setTargetParameter("hotel_map");
		boolean dipatchResult = dispatchMapParams(param, request, result, searchKey,
				isNearbySearch, radius, searchType);
		return dipatchResult;
	}

	@Deprecated
	private static boolean dispatchMapParams(ComBaseParams param, ComRequest request,
			PoiResult result, String searchkey, boolean isNearbySearch,
			int raduis, int searchType) {

		// The current location is read even for non-nearby searches; the int casts truncate, so a
		// coordinate of 123.9 is sent as 123.
		LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
		int mlocX = (int) loc.longitude;
		int mlocY = (int) loc.latitude;
		param.putBaseParameter("fromsearch",true);
		param.putBaseParameter("ispoilist",true);
		param.putBaseParameter("SearchType", searchType);
		param.putBaseParameter("SearchKey", searchkey);
		param.putBaseParameter("poiindex", 0);
		// The result of SearchUtil.checkAccFlag is sent as an int, 1 when true and 0 otherwise,
		// not as a boolean.
		param.putBaseParameter("AccFlag", SearchUtil.checkAccFlag(result) ? 1:0);
		// Nearby searches centre on the device position with the given radius. Otherwise only the
		// false flag is sent, so the receiver gets no centre or radius keys.
		if (isNearbySearch) {
			param.putBaseParameter("isNearbySearch",true);
			param.putBaseParameter("CenterPtX", mlocX);
			param.putBaseParameter("CenterPtY", mlocY);
			param.putBaseParameter("SearchRadius", raduis);
		} else {
			param.putBaseParameter("isNearbySearch",false);
		}
		// The whole result travels as serialized bytes under PbData, so the receiving side works
		// from its own parsed copy and not from this object.
		param.putBaseParameter("PbData", result.toByteArray());
		request.setParams(param);
		boolean ret = false;
		try {
			ret = ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException e) {
		}
		return ret;
	}

	public static boolean dispatchHotelList(String placeType,
			PoiResult poiResult, String searchKey, boolean isNearbySearch, int raduis){
		DefaultComRequestFactory mRequestFactory = new DefaultComRequestFactory();
		ComRequest request = mRequestFactory.newComRequest("hotel", "DISPATCH");
		ComBaseParams param = new ComBaseParams();
		param.setTargetParameter("hotel_list");
		boolean dipatchResult = dispatchListParams(param, request, poiResult,
				placeType, searchKey, isNearbySearch, raduis);
		return dipatchResult;
	}

	private static boolean dispatchListParams(ComBaseParams param, ComRequest request,
			PoiResult poiResult, String placeType, String searchKey,
			boolean isNearbySearch, int raduis) {
		String type = placeType;
		new MapBound();
		// The bounds and zoom level come from the current map view; the level is cast to int, so a
		// fractional level such as 15.7 becomes 15.
		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		MapBound mMapBound = mapInfo.getMapBound();
		int mMapLevel = (int)mapInfo.getMapLevel();

		LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
		int mlocX = (int) loc.longitude;
		int mlocY = (int) loc.latitude;

		param.putBaseParameter("search_type", 11);
		param.putBaseParameter("place_name", type);
		param.putBaseParameter("search_key", searchKey);
		param.putBaseParameter("page_index", 0);
		// result_key 0x01 matches the cache slot read below for object_poilist.
		param.putBaseParameter("result_key", 0x01);
		param.putBaseParameter("left_bottom_pt_x",mMapBound.leftBottomPt.x);
		param.putBaseParameter("left_bottom_pt_y",mMapBound.leftBottomPt.y);
		param.putBaseParameter("right_top_pt_x",mMapBound.rightTopPt.x);
		param.putBaseParameter("right_top_pt_y",mMapBound.rightTopPt.y);
		param.putBaseParameter("map_level",mMapLevel);
		param.putBaseParameter("PbData", poiResult.toByteArray());
		// The device position is sent as loc_x and loc_y on every call, and is repeated as the
		// centre point only for nearby searches.
		param.putBaseParameter("loc_x", mlocX);
		param.putBaseParameter("loc_y", mlocY);
		if (isNearbySearch) {
			param.putBaseParameter("center_pt_x",mlocX);
			param.putBaseParameter("center_pt_y",mlocY);
			param.putBaseParameter("search_radius", raduis);
			param.putBaseParameter("is_nearby_search",true);
		} else {
			param.putBaseParameter("is_nearby_search",false);
		}
		// Nearby searches also set is_force_search; for other searches the key is left out
		// entirely, not set to false.
		if(isNearbySearch){
			param.putBaseParameter("is_force_search", true);
		}

		// 传递搜索结果至Hotel
		param.putEntityParameter("object_poilist",
				SearchResolver.getInstance().querySearchResultCache(0x01).messageLite);
		request.setParams(param);

		boolean ret = false;
		try {
			ret = ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException e) {
		}
		return ret;
	}

	/**
	 * Unlike the hotel entry points, no target parameter is set; entering_from and words travel as
	 * the entering_from and content entries of the ext map.
	 */
	public static boolean dispatchComponent(String componentName, String entering_from, String words) {
	    DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest(componentName,
                "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("entering_from", entering_from);
        map.put("content", words);
        params.putExtParameter("ext", map);
        request.setParams(params);
        boolean ret = false;
        try {
            ret = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return ret;
    }
}
