/*
 * Provides four display flags and one toast text. Each is read directly from the given context's
 * resources, with no fallback and no null handling.
 */
package com.baidu.mapframework.common.customize.defaults;

import android.content.Context;

import com.baidu.navisdk.R;

public class ProvinceResourceDefaults {
	public static boolean isProvinceListStatusEnabled(Context context) {
		return context.getResources().getBoolean(R.style.NSDK_Text_provinceListStatus);
	}

	/**
	 * Returns the resource text as it is, even if empty, unlike ListStyleDefaults.getWifiLabel.
	 */
	public static String getRouteNodeIncompleteToast(Context context) {
		return context.getResources().getString(R.string.nsdk_string_rp_toast_route_node_not_complete);
	}

	public static boolean isProvinceCarStatusEnabled(Context context) {
		return context.getResources().getBoolean(R.style.NSDK_Text_provinceCarStatus);
	}

	public static boolean isNaviExpandableListEnabled(Context context) {
		return context.getResources().getBoolean(R.style.NSDK_NaviExpandableListStyle);
	}

	public static boolean isListViewEnabled(Context context) {
		return context.getResources().getBoolean(R.style.ListView);
	}
}
