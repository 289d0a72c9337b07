/*
 * Reports visibility flags and two text values for navigation display items. Each method is an
 * independent, unguarded resource read from the given context. Nothing here ties a visibility flag
 * to its matching string, and a null context is not handled.
 */
package com.baidu.mapframework.common.customize.defaults;

import android.content.Context;

import com.baidu.navisdk.R;

public class NaviResourceDefaults {
	public static boolean isBuildNumVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_RoadName);
	}

	public static String getBuildNum(Context context) {
		return context.getResources().getString(R.string.nsdk_string_rp_on2off_network_error);
	}

	public static boolean isOemNumVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_TotalInfo);
	}

	public static String getOemNum(Context context) {
		return context.getResources().getString(R.string.nsdk_string_rp_toast_loc_invalid);
	}

	public static boolean isPublicTestingDescVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_NextDist);
	}

	public static boolean isCurRoadNameVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_CurRoadName);
	}
}
