package com.baidu.mapframework.statistics;

/***
 * UMC打点相关
 */

public class LogArgTag {
	/**
	 * 定位poi信息的uid
	 */
	public static final String UID = "uid";
	/**
	 * 菜单选项位置
	 */
	public static final String LISTITEM_INDEX = "listitem_index";
	
	/***
	 * Poi分类
	 */
	public static final String POI_CATEGORY = "poi_category";
}
