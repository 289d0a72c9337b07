/*
 * POST action with caching off whose JSON body carries reMethod=PUT, sent as the form field
 * request.
 */
package com.baidu.components.uploadpic.action;

public class ShopPageAction extends BaseAction {

	private String url = "";
	
	public ShopPageAction() {
		
		super("", UploadApiPaths.shopPageApi[0]);
		url = apiBaseUrl + UploadApiPaths.shopPageApi[1];
		usePost();
		setCacheMinutes(0);
		usePut();
		setUrl(url);
	}

	
}
