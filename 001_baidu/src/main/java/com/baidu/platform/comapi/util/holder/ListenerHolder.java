/*
 * Holds one ResultInfo given at construction and returns it unchanged from getListener.
 */
package com.baidu.platform.comapi.util.holder;

import com.baidu.platform.comapi.newsearch.result.ResultInfo;

public class ListenerHolder {
	ResultInfo listener;
	
	public ListenerHolder(ResultInfo listener) {
		this.listener=listener;
	}

	public ResultInfo getListener() {
		return listener;
	}

	
}
