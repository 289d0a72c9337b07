/*
 * Collects string constants that serve as keys for named bundles passed between map pages. It
 * holds no methods or state, so the one rule it keeps is that a sender and a receiver must use the
 * same constant, because a key matches only when its text is identical. All values but one begin
 * with the shared "com.baidu.BaiduMap." prefix, which keeps these keys apart from keys defined
 * elsewhere without it.
 */
package com.baidu.mapframework.common.util;

public class PageParams {

	public static final String EXTRA_MAP_BUNDLE = "com.baidu.BaiduMap.MAP_BUNDLE";

	public static final String EXTRA_LS_BUNDLE = "com.baidu.BaiduMap.LS_BUNDLE";

	public static final String EXTRA_NEARBY_BUNDLE = "com.baidu.BaiduMap.NEARBY_BUNDLE";

	public static final String EXTRA_INDOOR_BUNDLE = "com.baidu.BaiduMap.INDOOR_BUNDLE";

	public static final String EXTRA_FAV_BUNDLE = "com.baidu.BaiduMap.FAV_BUNDLE";

	public static final String EXTAR_FAV_SELECT_BUNDLE = "com.baidu.BaiduMap.FAV_SELECT_BUNDLE";

	public static final String EXTRA_ADDFRIEND_BUNDLE = "com.baidu.BaiduMap.ADDFREIND_BUNDLE";

	public static final String EXTRA_DESTINATION_SELECT_BUNDLE = "com.baidu.BaiduMap.DESTINATION_SELECT_BUNDLE";

	public static final String EXTRA_POI_BUNDLE = "com.baidu.BaiduMap.POI_BUNDLE";

	public static final String EXTRA_LOCAL_MAP_BUNDLE = "com.baidu.BaiduMap.LOCAL_MAP_BUNDLE";

	/**
	 * Unlike its neighbours, this value has no package-style prefix and is all lower case, so any
	 * code that builds the key text by hand must copy it exactly as given here.
	 */
	public static final String EXTRA_LOCAL_MAP_UPDATE_DESCRIPTION = "extra_local_map_update_description";

	/**
	 * The user-centre keys below all add "USER_CENTER_" after the common prefix and then a suffix
	 * per screen, and the suffix is what tells one of them from another.
	 */
	public static final String EXTRA_USER_CENTER_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_BUNDLE";
	public static final String EXTRA_USER_CENTER_JFEXCHANGE_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_JFEXCHANGE_BUNDLE";
	public static final String EXTRA_USER_CENTER_JFRULE_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_JFRULE_BUNDLE";
	public static final String EXTRA_USER_CENTER_MSG_CENTER_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE";
	public static final String EXTRA_USER_CENTER_MSG_DTYYHD_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE";
	public static final String EXTRA_USER_CENTER_MYJF_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_MYJF_BUNDLE";
	public static final String EXTRA_USER_CENTER_ORDER_BUNDLE = "com.baidu.BaiduMap.USER_CENTER_ORDER_BUNDLE";

	public static final String EXTRA_USER_CENTER_STREETSCAPE_RECOMMAND_BUNDLE = "com.baidu.BaiduMap.STREETSCAPE_RECOMMAND_BUNDLE";

	public static final String EXTRA_SHARE_LOCATION_MAP_BUNDLE = "com.baidu.BaiduMap.EXTRA_SHARE_LOCATION_MAP_BUNDLE";

	public static final String EXTRA_SEARCH_BUNDLE = "com.baidu.BaiduMap.SEARCH_BUNDLE";

	public static final String EXTRA_MODIFYNAME_BUNDLE = "com.baidu.BaiduMap.MODIFYNAME_BUNDLE";

	public static final String EXTRA_MY_LOCATION_DETAIL_BUNDLE = "com.baidu.BaiduMap.MY_LOCATION_DETAIL_BUNDLE";

	public static final String EXTRA_THEME_MAP_DETAIL_BUNDLE = "com.baidu.BaiduMap.THEME_MAP_BUNDLE_BUNDLE";
	/**
	 * These five keys and the detail bundle key above all share the "THEME_MAP_BUNDLE_" text and
	 * differ only in the last part, one key for each detail field such as the theme id, title or
	 * description.
	 */
	public static final String EXTRA_THEME_MAP_DETAIL_THEMEID = "com.baidu.BaiduMap.THEME_MAP_BUNDLE_THEMEID";
	public static final String EXTRA_THEME_MAP_DETAIL_TITLE = "com.baidu.BaiduMap.THEME_MAP_BUNDLE_TITLE";
	public static final String EXTRA_THEME_MAP_DETAIL_ATTNUM = "com.baidu.BaiduMap.THEME_MAP_BUNDLE_ATTNUM";
	public static final String EXTRA_THEME_MAP_DETAIL_CREATEBY = "com.baidu.BaiduMap.THEME_MAP_BUNDLE_CREATEBY";
	public static final String EXTRA_THEME_MAP_DETAIL_DESC = "com.baidu.BaiduMap.THEME_MAP_BUNDLE_DESC";

	public static final String EXTRA_NAVSEARCH_BUNDLE = "com.baidu.BaiduMap.NAV_SEARCH_BUNDLE";
	/**
	 * The JSON variant is a separate key from the nav search bundle above, so a value stored under
	 * one is not found when looking up the other.
	 */
	public static final String EXTRA_NAVSEARCH_JSON_BUNDLE = "com.baidu.BaiduMap.EXTRA_NAVSEARCH_JSON_BUNDLE";

	public static final String EXTRA_MY_LOCATION_HAPPINESS_BUNDLE = "com.baidu.BaiduMap.MY_LOCATION_HAPPINESS_BUNDLE";

	public static final String EXTRA_AR_BUNDLE = "com.baidu.BaiduMap.AR_BUNDLE";

	public static final String EXTRA_NAV_CAR_RESULT_BUNDLE = "com.baidu.BaiduMap.NAV_CAR_RESULT_BUNDLE";
	public static final String EXTRA_NAV_BUS_RESULT_BUNDLE = "com.baidu.BaiduMap.NAV_BUS_RESULT_BUNDLE";

	// 景点相关
	public static final String EXTRA_TOUR_RESULT_COUNT_PER_PAGE_BUNDLE = "com.baidu.BaiduMap.TOUR_RESULT_COUNT_PER_PAGE_BUNDLE";
	/**
	 * The three category keys share "TOUR_CATEGORY_" and differ only by suffix; the RID and TITLE
	 * keys name single values that sit beside the category bundle key.
	 */
	public static final String EXTRA_TOUR_CATEGORY_BUNDLE = "com.baidu.BaiduMap.TOUR_CATEGORY_BUNDLE";
	public static final String EXTRA_TOUR_CATEGORY_RID_BUNDLE = "com.baidu.BaiduMap.TOUR_CATEGORY_RID_BUNDLE";
	public static final String EXTRA_TOUR_CATEGORY_TITLE_BUNDLE = "com.baidu.BaiduMap.TOUR_CATEGORY_TITLE_BUNDLE";

	// 过车记录详情
	public static final String EXTRA_ITSDETAIL_BUNDLE = "com.baidu.BaiduMap.ITSDETAIL_BUNDLE";

	// 网络shell专用
	public static final String EXTRA_WEBSHELL_TASK_BUNDLE = "com.baidu.BaiduMap.EXTRA_WEBSHELL_TASK_BUNDLE";
}
