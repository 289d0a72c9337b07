/*
 * Base for the entry parsers in this package: both constructors store the controller and register
 * this parser with it through setPage, and the second also sets the launch mode; onSearchResult
 * does nothing unless a subclass overrides it.
 */
package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class BaseParser2 {
	protected OpenApiController controller;

	public BaseParser2(OpenApiController controller) {
		this.controller = controller;
		controller.setPage(this);
	}
	
	public BaseParser2(OpenApiController controller, EntryUtils.LaunchMode mode) {
		this.controller = controller;
		controller.setPage(this);
		controller.setLaunchMode(mode);
	}

	public void onSearchResult(int searchType) {}
}
