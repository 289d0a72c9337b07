package com.baidu.baidumaps.ugc.usercenter.model;

public class PositionHolder {
	/**
	 * Error code of a weather reply; it holds -1 until a reply stores one.
	 */
	public int errorCode = -1;
}
