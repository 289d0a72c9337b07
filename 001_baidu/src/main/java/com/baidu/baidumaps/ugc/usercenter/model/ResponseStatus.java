/*
 * Status of a reply as a numeric code and message text, carried by UserCenterData.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ResponseStatus implements BaseObject {
	public int code;
	public String msg;
}
