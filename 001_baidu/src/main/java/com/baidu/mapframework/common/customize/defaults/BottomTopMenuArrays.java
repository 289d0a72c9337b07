/*
 * Loads the top and bottom custom menu entries from string-array resources into static arrays that
 * line up by index: key, value and icon. The fields stay null until load runs. Icon arrays take
 * nothing from resources except their length, which comes from the key arrays, and every slot
 * holds one shared drawable.
 */
package com.baidu.mapframework.common.customize.defaults;

import android.content.Context;

import com.baidu.BaiduMap.customGear.R;

public class BottomTopMenuArrays {

	public static String[] topKeys;
	public static String[] topValues;
	public static int[] topIcons;
	public static String[] bottomKeys;
	public static String[] bottomValues;
	public static int[] bottomIcons;

	/**
	 * Must run before any static field is read, and PreInstallConfig.init calls it. Each call
	 * rereads and replaces all six arrays.
	 */
	public static void load(Context context) {
		topKeys = getTopKeys(context);
		topValues = getTopValues(context);
		topIcons = getTopIcons(context);
		bottomKeys = getBottomKeys(context);
		bottomValues = getBottomValues(context);
		bottomIcons = getBottomIcons(context);
	}

	public static String[] getBottomKeys(Context context) {
		return context.getResources().getStringArray(R.array.cstmBottomKey);
	}

	public static String[] getBottomValues(Context context) {
		return context.getResources().getStringArray(R.array.cstmBottomValue);
	}

	/**
	 * Only the key count is used, so three bottom keys give three copies of the same drawable id.
	 */
	public static int[] getBottomIcons(Context context) {
		String[] keys = context.getResources().getStringArray(R.array.cstmBottomKey);
		int[] values = new int[keys.length];
		for(int i = 0; i < values.length; i++) {
			values[i] = com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_pressed;
		}

		return values;
	}

	public static String[] getTopKeys(Context context) {
		return context.getResources().getStringArray(R.array.cstmTopKey);
	}

	public static String[] getTopValues(Context context) {
		return context.getResources().getStringArray(R.array.cstmTopValue);
	}

	/**
	 * Built the same way as getBottomIcons, sized from the top keys.
	 */
	public static int[] getTopIcons(Context context) {
		String[] keys = context.getResources().getStringArray(R.array.cstmTopKey);
		int[] values = new int[keys.length];
		for(int i = 0; i < values.length; i++) {
			values[i] = com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_pressed;
		}

		return values;
	}
}
