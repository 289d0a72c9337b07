package com.baidu.mapframework.common.customize.defaults;

import android.content.Context;

import com.baidu.navisdk.R;

/**
 * Every lookup here calls getResources() on the context without a null check, so a null context
 * throws NullPointerException.
 */
public class NaviResourceDefaults {
	public static boolean isRoadNameVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_RoadName);
	}

	public static String getNetworkErrorToast(Context context) {
		return context.getResources().getString(R.string.nsdk_string_rp_on2off_network_error);
	}

	public static boolean isTotalInfoVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_TotalInfo);
	}

	public static String getInvalidLocToast(Context context) {
		return context.getResources().getString(R.string.nsdk_string_rp_toast_loc_invalid);
	}

	public static boolean isNextDistVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_NextDist);
	}

	public static boolean isCurRoadNameVisible(Context context) {
		return context.getResources().getBoolean(R.style.Text_CurRoadName);
	}
}
