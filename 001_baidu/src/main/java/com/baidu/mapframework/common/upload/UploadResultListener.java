/*
 * Callback for a review upload; onError receives the server's nonzero error number.
 */
package com.baidu.mapframework.common.upload;

public interface UploadResultListener {

	public void onError(int code);
	
	public void onSuccess();
}
