/*
 * Handles a link URL by reading its query parameters: a nativeUrl value is passed to a new
 * OpenApiParser on the same controller, and without it the fallback opens with "error".
 */
package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;

import java.util.Map;

/**
 * 处理http://map.baidu.com/link这个中间链
 * 
 *
 */
public class LinkParser extends BaseParser2 {

	public LinkParser(OpenApiController controller) {
		super(controller);
	}
	
	public void parseLinkUrl(String uriStr) {
		Map<String, String> map = EntryUtils.parseParams(uriStr);
		if (map.containsKey("nativeUrl")) {
			new OpenApiParser(controller).handleUrl(map.get("nativeUrl"));
		} else {
			controller.openFallback("error");
		}
	}
}
