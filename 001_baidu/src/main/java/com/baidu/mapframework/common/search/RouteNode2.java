package com.baidu.mapframework.common.search;

import com.baidu.platform.comapi.search.PlanNodeInfo;

/**
 * Route plan node that also records where the point came from.
 */
public class RouteNode2 extends PlanNodeInfo {
	public static final String MAP_SELECT = "MapSelect";
	public static final String OTHERS = "Others";
	public static final String FAVORITE = "Favorite";
	/**
	 * Defaults to OTHERS; the other values are MAP_SELECT and FAVORITE.
	 */
	public String source = OTHERS;
	public RouteNode2(){}
}
