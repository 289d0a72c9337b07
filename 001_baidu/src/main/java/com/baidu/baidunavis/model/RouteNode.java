/*
 * Plain public holder for a route node's geographic point, optional name and UID, each null until
 * assigned.
 */
package com.baidu.baidunavis.model;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

public class RouteNode {
	public GeoPoint mGeoPoint = null;
	/** 线路向导节点名称，不使用时可置空 */
	public String mName = null;
	public String mUID = null;

	public RouteNode() {
	
	}
	
}
