/*
 * Plain holder for one place's result type, name, address and location; unset fields keep -1 or
 * null.
 */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * poi的详细信息
 *
 */
public class PoiRGCDetailResult {

	public int mResultType= -1;
	public String mName = null;
	public String mAddress = null;
	public Point mLocation = null;
}
