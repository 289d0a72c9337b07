/*
 * Preconfigured GET action for the cache endpoint, with responses marked cacheable for 60 minutes.
 */
package com.baidu.components.uploadpic.action;

public class CacheAction extends BaseAction {

	private String url = "";

	public CacheAction() {
		super("", UploadApiPaths.cacheApi[0]);
		url = apiBaseUrl + UploadApiPaths.cacheApi[1];
		setUrl(url);
		setCacheMinutes(60);
	}

}
