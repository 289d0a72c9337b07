package com.baidu.baidumaps.ugc.usercenter.model;

public class PositionHolder {
	/**
	 * Mutable box for an index; it holds -1 until a caller stores one.
	 */
	public int index = -1;
}
