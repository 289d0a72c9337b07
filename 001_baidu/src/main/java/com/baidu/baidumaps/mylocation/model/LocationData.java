package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Pairs an error message with a result list. Either field stays null unless something assigns it.
 */
public class LocationData implements BaseObject {

	public String errorMsg;
	public ResultList data;
}
