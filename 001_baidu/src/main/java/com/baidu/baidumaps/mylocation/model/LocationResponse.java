package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * The whole my-location response: the result and the server's error fields.
 */
public class LocationResponse implements BaseObject {
	public LocationResult result;
	public String errMsg;
	public int errorCode;
	public int type;
}
