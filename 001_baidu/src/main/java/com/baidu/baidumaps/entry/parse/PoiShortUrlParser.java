/*
 * Resolves a POI share id through an asynchronous search. searchPoiByShortUrl starts the request,
 * and the result is handled in onSearchResult, which reads the stored result and opens the POI
 * detail in map mode or opens the fallback.
 */
package com.baidu.baidumaps.entry.parse;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PoiDetailAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.provider.search.controller.PoiRGCByShortUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.PoiRGCDetailResult;

/**
 * 处理短串类的poi
 * 
 *
 */
public class PoiShortUrlParser extends BaseParser2{
	public PoiShortUrlParser(OpenApiController controller) {
		super(controller);
	}

	public void searchPoiByShortUrl(String shortUrl) {
		if (TextUtils.isEmpty(shortUrl)) {// 短串为空，降级
			controller.openFallback(null);
		} else {// 调用search接口， 得到定位后的结果，在请求回调中完成后续操作
			SearchManager.getInstance().poiRGCByShortUrlSearch(new PoiRGCByShortUrlSearchWrapper(shortUrl));
		}
	}
	
	@Override
	public void onSearchResult(int searchType) {
		super.onSearchResult(searchType);
		// Only search type 14 is handled and other types are ignored; the result is fetched from
		// SearchResolver with the arguments 14 and 1.
		if (searchType == 14) {
			PoiRGCDetailResult result = (PoiRGCDetailResult) SearchResolver.getInstance().querySearchResult(14, 1);
			handlePoiRGCResult(result);
		}
	}

	private void handlePoiRGCResult(PoiRGCDetailResult result) {
		// A result without a location is treated the same as a missing one.
		if (result != null && result.mLocation != null) {
			PoiDetailAction redirector = new PoiDetailAction(controller, EntryUtils.LaunchMode.MAP_MODE);
			redirector.navigateToPoi(result.mLocation.x, result.mLocation.y, result.mName);
		} else {// 定位结果为空，降级
			controller.openFallback(null);
		}
	}
}
