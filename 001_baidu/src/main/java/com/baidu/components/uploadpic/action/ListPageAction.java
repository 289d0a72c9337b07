/*
 * POST action for the list page endpoint, with caching turned off.
 */
package com.baidu.components.uploadpic.action;

public class ListPageAction extends BaseAction {

	private String url = "";

	public ListPageAction() {
		super("", UploadApiPaths.listPageApi[0]);
		url = apiBaseUrl + UploadApiPaths.listPageApi[1];
		setCacheMinutes(0);
		setUrl(url);
		usePost();

	}

}
