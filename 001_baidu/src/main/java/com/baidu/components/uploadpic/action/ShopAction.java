/*
 * GET action for the shop endpoint with caching off; setShopId puts the shop id into the query
 * string.
 */
package com.baidu.components.uploadpic.action;

public class ShopAction extends BaseAction {

	private String url = "";

	public ShopAction() {

		super("", UploadApiPaths.shopApi[0]);
		url = apiBaseUrl + UploadApiPaths.shopApi[1];
		setCacheMinutes(0);
		setUrl(url);

	}

	public void setShopId(String shopID) {

		addQueryParam("shopId", shopID);
	}

}
