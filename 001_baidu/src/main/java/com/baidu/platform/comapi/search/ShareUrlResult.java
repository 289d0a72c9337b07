package com.baidu.platform.comapi.search;

/**
 * 此类表现短串分享url查询结果
 * 
 */
public class ShareUrlResult {

	/**
	 * 短串分享url
	 */
	public String mUrl = null;

	/**
	 * 结果类型
	 */
	public int mResultType = -1;
}
