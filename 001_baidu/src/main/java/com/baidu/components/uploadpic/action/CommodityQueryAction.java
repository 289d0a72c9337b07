/*
 * GET action for the commodity query endpoint, cached for 60 minutes, that always sends
 * queryType=commodity in its query string.
 */
package com.baidu.components.uploadpic.action;

public class CommodityQueryAction extends BaseAction {

	private String url = "";

	public CommodityQueryAction() {
		super("", UploadApiPaths.commodityQueryApi[0]);
		url = apiBaseUrl + UploadApiPaths.commodityQueryApi[1];
		setUrl(url);
		setCacheMinutes(60);
		useGet();
		applyCommodityQuery();
	}

	private void applyCommodityQuery() {

        addQueryParam("queryType", "commodity");
	}

}
