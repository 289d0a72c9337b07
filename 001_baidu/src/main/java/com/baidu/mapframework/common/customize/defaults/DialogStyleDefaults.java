/*
 * Exposes on/off flags for dialog, progress and text styles. Each flag is read as a boolean
 * resource through one helper, which falls back to a per-flag default when there is no context or
 * no resources. isRGAnimationMenuEnabled, isLocationProgressStyle and isBNDialogEnabled default to
 * false, and the rest default to true. getDefaultCount supplies the fixed cycle length that
 * PreInstallConfig uses to space out updates.
 */
package com.baidu.mapframework.common.customize.defaults;

import android.content.Context;

import com.baidu.navisdk.R;

public class DialogStyleDefaults {
	/**
	 * Cycle length for PreInstallConfig.refreshUpdateState: with 3, only every third call reports
	 * an update.
	 */
	private static final int DEFAULT_NUM = 3;

	/**
	 * The default covers only a null context or null resources. Once resources exist, the result
	 * always comes from the resource lookup.
	 */
	private static boolean getBooleanOrDefault(Context context, int styleRes, boolean defVal) {
		if (context == null || context.getResources() == null) {
			return defVal;
		}

		return context.getResources().getBoolean(styleRes);
	}

	public static boolean isSettingTitleMainEnabled(Context context) {
		return getBooleanOrDefault(context, R.style.Text_SettingListItemTitleMain, true);
	}

	/**
	 * Ignores the context and always returns DEFAULT_NUM.
	 */
	public static int getDefaultCount(Context context) {
		return DEFAULT_NUM;
	}

	public static boolean isSettingTitleSubEnabled(Context context) {
		return getBooleanOrDefault(context, R.style.Text_SettingListItemTitleSub, true);
	}

	public static boolean isRGAnimationMenuEnabled(Context context) {
		return getBooleanOrDefault(context, R.style.RGAnimationMenu, false);
	}

	public static boolean isLocationProgressStyle(Context context) {
		return getBooleanOrDefault(context, R.style.LocationProgressStyle, false);
	}

	public static boolean isBNDialogEnabled(Context context) {
		return getBooleanOrDefault(context, R.style.BNDialog, false);
	}

	public static boolean isFullscreenDialog(Context context) {
		return getBooleanOrDefault(context, R.style.Dialog_Fullscreen, true);
	}

	public static boolean isNoFullscreenDialog(Context context) {
		return getBooleanOrDefault(context, R.style.Dialog_NoFullscreen, true);
	}

	public static boolean isFullscreenTitleDialog(Context context) {
		return getBooleanOrDefault(context, R.style.Dialog_Fullscreen_Title, true);
	}

	public static boolean isCommProgressDlg(Context context) {
		return getBooleanOrDefault(context, R.style.comm_progressdlg, true);
	}

	public static boolean isThemeCommProgressDlg(Context context) {
		return getBooleanOrDefault(context, R.style.theme_comm_progressdlg, true);
	}

	public static boolean isThemeYawProgressDlg(Context context) {
		return getBooleanOrDefault(context, R.style.theme_yaw_progressdlg, true);
	}

	public static boolean isNewerGuideDialog(Context context) {
		return getBooleanOrDefault(context, R.style.NSDK_NewerGuideDialog, true);
	}

	public static boolean isNsdkTextEnabled(Context context) {
		return getBooleanOrDefault(context, R.style.NSDK_Text, true);
	}

	public static boolean isDownloadManageHeaderEnabled(Context context) {
		return getBooleanOrDefault(context, R.style.NSDK_Text_downloadManageListHeader, true);
	}

}
