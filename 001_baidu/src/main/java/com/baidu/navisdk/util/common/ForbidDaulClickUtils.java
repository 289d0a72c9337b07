/*
 * Debounces clicks: isFastDoubleClick returns true when called within 300 ms of the last accepted
 * call, using static state shared by every caller.
 */
package com.baidu.navisdk.util.common;

/**
 * 防双击
 */
public class ForbidDaulClickUtils {

	private static long mLastClickTime;
	private static long DAUL_CLICK_INTERVAL = 300;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		boolean isFast = (0 < timeD && timeD < DAUL_CLICK_INTERVAL);
		// Rejected calls keep the old timestamp, so rapid tapping cannot push the window forward;
		// a zero or negative gap counts as not fast.
		if (!isFast) {
			mLastClickTime = time;
		}
		return isFast;
	}
}
