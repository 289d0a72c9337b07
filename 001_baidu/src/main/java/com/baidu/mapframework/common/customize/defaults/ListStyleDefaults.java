/*
 * Reads two list-style flags and a label straight from the context's resources, so callers must
 * pass a non-null context.
 */
package com.baidu.mapframework.common.customize.defaults;

import android.content.Context;

import com.baidu.navisdk.R;

public class ListStyleDefaults {
	public static boolean isListItemExEnabled(Context context) {
		return context.getResources().getBoolean(R.style.ListView_defListItemEx);
	}

	public static boolean isListEnabled(Context context) {
		return context.getResources().getBoolean(R.style.ListView_defList);
	}

	/**
	 * An empty resource string falls back to the fixed text "Wi-Fi".
	 */
	public static String getWifiLabel(Context context) {
		String label = context.getResources().getString(R.string.nsdk_string_rp_toast_set_end_failed);
		if (label == null || label.length() <= 0) {
			label = "Wi-Fi";
		}

		return label;
	}
}
