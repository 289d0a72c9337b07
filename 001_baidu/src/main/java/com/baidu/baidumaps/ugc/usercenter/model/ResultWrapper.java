/*
 * Wraps a UserProfile with a code defaulting to -1 and an empty message.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ResultWrapper implements BaseObject {
	public int code = -1;
	public String message = "";
	public UserProfile status;
}
