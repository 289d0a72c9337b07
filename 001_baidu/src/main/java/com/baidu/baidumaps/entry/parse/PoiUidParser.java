/*
 * Looks up a POI by uid and shows its detail. searchPoiByUid stores the requested show type and
 * starts a detail search, and onSearchResult handles the type 6 result. showPoiDetail opens the
 * fallback for a null result and the map detail page for any show type other than detail_page. For
 * detail_page it dispatches a scenery or hotel component request, chosen by the place parameter
 * src_name, or else opens the place detail page. The show type is instance state, so it must be
 * set before the result arrives.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.ComRequestAction;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.HashMap;

/**
 * 处理uid类的poi搜索
 * 
 *
 */
public class PoiUidParser extends BaseParser2 {
	/**
	 * Set by searchPoiByUid and read by showPoiDetail; null selects the map detail page.
	 */
	private String showType;

	public PoiUidParser(OpenApiController controller, EntryUtils.LaunchMode mode) {
		super(controller, mode);
	}

	public void searchPoiByUid(String uid, String showType) {
		if (TextUtils.isEmpty(uid)) {// uid为空，降级
			controller.openFallback(null);
		} else {// 调用search接口， 得到定位后的结果，在请求回调中完成后续操作
			this.showType = showType;
			SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid, null));
		}
	}

	@Override
	public void onSearchResult(int searchType) {
		super.onSearchResult(searchType);
		if (searchType == 6) {
			PoiDetailInfo info = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
			showPoiDetail(info);
		}
	}

	public void showPoiDetail(PoiDetailInfo result) {
		if (result == null) {// 定位结果为空，降级
			controller.openFallback(null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("fromsearch", true);
			bundle.putInt("SearchType", 6);
			PageNavigateAction pageRedirector = new PageNavigateAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
			// Any show type except detail_page, null included, goes to PoiDetailMapPage.
			if (showType != null && showType.equals("detail_page")) {
				HashMap<String, Object> placeParam = result.getDeepDetail().placeParam;
				if (placeParam != null && placeParam.get("src_name") != null) {
					DefaultComRequestFactory factory = new DefaultComRequestFactory();
					ComBaseParams parameters = new ComBaseParams();
					// A src_name of scope targets scenery_detail in the scenery component and
					// hotel targets hotel_detail; any other value falls through to
					// PoiPlaceDetailPage.
					if (placeParam.get("src_name").equals("scope")) {
						ComRequest request = factory.newComRequest("scenery", "DISPATCH");
						parameters.setTargetParameter("scenery_detail");
						dispatchComComRequest(request, parameters, result);
						// Returning here keeps the place detail page from also opening; the
						// dispatch result is not checked.
						return;
					} else if (placeParam.get("src_name").equals("hotel")) {
						ComRequest request = factory.newComRequest("hotel", "DISPATCH");
						parameters.setTargetParameter("hotel_detail");
						dispatchComComRequest(request, parameters, result);
						return;
					}
				}
				pageRedirector.navigateTo(PoiPlaceDetailPage.class, bundle);
			} else {
				pageRedirector.navigateTo(PoiDetailMapPage.class, bundle);
			}
		}
	}
	

	/**
	 * Copies the POI's uid, street and panorama ids, name and geo coordinates into the component
	 * parameters, adds the cached search message as bytes under PbData, and dispatches in clean
	 * mode, returning what ComRequestAction reports.
	 */
	private boolean dispatchComComRequest(ComRequest request, ComBaseParams parameters, PoiDetailInfo info) {
		parameters.putBaseParameter("uid", info.uid);
		parameters.putBaseParameter("street_id", info.streetId);
		parameters.putBaseParameter("pano", info.pano);
		parameters.putBaseParameter("indoor_pano", info.indoor_pano);
		parameters.putBaseParameter("is_poilist", false);
		parameters.putBaseParameter("search_key", info.name);
		parameters.putBaseParameter("poi_x", info.geo.x);
		parameters.putBaseParameter("poi_y", info.geo.y);
		parameters.putBaseParameter("search_type", 6);
		parameters.putBaseParameter("PbData", getPbData().toByteArray());
		
		 request.setParams(parameters);
		ComRequestAction componentRedirector = new ComRequestAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
		
		return componentRedirector.dispatchRequest(request);
	}

	/**
	 * Reads the cached message for search type 6 and casts it to Inf; returns null when nothing is
	 * cached.
	 */
	private Inf getPbData() {
		ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
		if (item != null) {
			return (Inf) item.messageLite;
		}
		return null;
	}
}
