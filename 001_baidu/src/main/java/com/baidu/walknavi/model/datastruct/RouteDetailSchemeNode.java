/*
 * Describes one route scheme: its name, whether it includes a toll station and whether it is the
 * selected one, all set by the constructor.
 */
package com.baidu.walknavi.model.datastruct;

public class RouteDetailSchemeNode {

	//主要方案名称
	public String mSchemeName;
	//是否含收费站
	public boolean mIsContainsToll;
	//是否是选定方案
	public boolean mIsChecked; 
	
	public RouteDetailSchemeNode(String schemeName, boolean isContainsToll, boolean isChecked) {
		mSchemeName = schemeName;
		mIsContainsToll = isContainsToll;
		mIsChecked = isChecked;
	}
	
}
