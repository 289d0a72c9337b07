/*
 * Expands a short share URL into a long one through an asynchronous search, then routes the long
 * URL by its content. searchLongUrl starts the request, onSearchResult takes type 7 results, and
 * handleShareUrlResult picks the target, ending in the route search page when nothing else
 * matches.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.controller.LongUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.ShareUrlResult;

/**
 * 处理通过短地址搜索得到的长url
 * 
 *
 */
public class ShareUrlParser extends BaseParser2 {
	
	public ShareUrlParser(EntryController controller) {
		super(controller);
	}

	public void searchLongUrl(String shortUrl) {
		if (TextUtils.isEmpty(shortUrl)) {// 地址为空，降级
			controller.openFallback(null);
		} else {// 调用search接口， 得到新的长链，在请求回调中完成后续操作
			SearchManager.getInstance().longUrlSearch(new LongUrlSearchWrapper(shortUrl));
		}
	}
	
	@Override
	public void onSearchResult(int searchType) {
		super.onSearchResult(searchType);
		if (searchType == 7) {
			ShareUrlResult result = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
			handleShareUrlResult(result);
		}
	}
	
	private void handleShareUrlResult(ShareUrlResult result) {
		// A result is used only when it exists, its URL is non-empty and its result type is 508;
		// otherwise the fallback opens.
		if (result != null && !TextUtils.isEmpty(result.mUrl) && result.mResultType == 508) {// 调用new openapi, 得到相应的信息
			// The decoded URL is parsed both into a Bundle and into component parameters; only the
			// street view branch uses the parameters.
			String urlStr = EntryUtils.decodeUrl(result.mUrl);
			Bundle bundle = EntryUtils.parseBundle(urlStr);
			ComBaseParams parameters = EntryUtils.parseParameters(urlStr);
			// Order matters: a URL containing locshare wins over every bundle key, and bundle keys
			// are checked before URL prefixes, so a link URL carrying a uid goes to PoiUidParser.
			if (urlStr.contains("locshare")) {
				OpenSharelocationParser shareLocationParser = new OpenSharelocationParser(controller);
				shareLocationParser.openSharelocationPage(bundle.getString("aid"));
				return;
			}
			if (bundle.containsKey("uid")) {
				PoiUidParser poiUidParser = new PoiUidParser(controller, EntryUtils.LaunchMode.MAP_MODE);
				poiUidParser.searchPoiByUid(bundle.getString("uid"), bundle.getString("show_type"));
				return;
			} else if (bundle.containsKey("poiShareId")) {
				PoiShortUrlParser poiRGCParser = new PoiShortUrlParser(controller);
				poiRGCParser.searchPoiByShortUrl(bundle.getString("poiShareId"));
				return;
			} else if (bundle.containsKey("panoid")) {
				StreetScapeShareParser parser = new StreetScapeShareParser(controller);
				parser.handleStreetScapeShare(bundle, parameters);
				return;
			} else if (urlStr.startsWith("http://map.baidu.com/link")) {
				// The link parser receives the raw result URL, not the decoded one.
				new LinkParser(controller).parseLinkUrl(result.mUrl);
				return;
			} else if (urlStr.startsWith("bdapp://map") || urlStr.startsWith("baidumap://")) {
				new OpenApiParser(controller).handleUrl(urlStr);
				return;
			} else {// 其他的类型暂时都旧的处理办法
				// Any other URL is treated as a route: j_map_route is added and the bundle opens
				// RouteSearchPage in map mode.
				bundle.putBoolean("j_map_route", true);
				PageNavigateAction redirector = new PageNavigateAction(controller, EntryUtils.LaunchMode.MAP_MODE);
				redirector.navigateTo(RouteSearchPage.class, bundle);
			}
		} else {
			controller.openFallback(null);
		}
	}
}
