/*
 * Shares with PromoteShareHelper through the page taken from the router in attach, after logging a
 * share event, so attach must come before share.
 */
package com.baidu.mapframework.webshell;

import com.baidu.baidumaps.promote.operate.PromoteShareHelper;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.util.HashMap;

public class ShareController implements PromptController {
	
	private WebShellPage page = null;
	@Override
	public boolean attach(WebShellUrlRouter con) {
		this.page = con.page;
		return true;
	}

	@Override
	public void share(HashMap<String, String> args) {
		StatisticsManager.getInstance().onEvent("lifecostshare");
		// The page's WebView and activity are read at call time, so calling this after release
		// fails on the null page.
		PromoteShareHelper.share(args,this.page.webView,this.page.getActivity());	
	}

	@Override
	public void release() {
		this.page = null;
	}

}
