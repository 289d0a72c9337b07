/*
 * Sends messages to android.util.Log only when debugEnabled is true. The flag is private with no
 * setter, so output stays off.
 */
package com.baidu.components.uploadpic.util;

import android.util.Log;

public class Logger {

	private static boolean debugEnabled = false;

	public static void logError(String tag, Object obj) {
		if (debugEnabled)
			Log.e(tag, "" + obj);
	}

	public static void logDebug(String tag, Object obj) {
		if (debugEnabled)
			Log.d(tag, "" + obj);
	}

}
