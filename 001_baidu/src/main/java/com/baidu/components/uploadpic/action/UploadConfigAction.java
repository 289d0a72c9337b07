/*
 * Uncached GET action for the upload configuration endpoint, with no parameters set.
 */
package com.baidu.components.uploadpic.action;

public class UploadConfigAction extends BaseAction {

	private String url = apiBaseUrl + UploadApiPaths.uploadConfigApi[1];
	
	public UploadConfigAction() {
		
		super("", UploadApiPaths.uploadConfigApi[0]);
		setUrl(url);
	}

}
