package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * A user's recommendation of a poi.
 */
public class RecReason implements BaseObject {
	public String userName;
	public String reason;
	public String userLogo;
	public String timeStamp;
}
