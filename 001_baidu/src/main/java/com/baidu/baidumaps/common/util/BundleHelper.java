/*
 * Guarded Bundle writers. Each put method skips a null bundle or an empty key, and also skips an
 * empty string or a zero number. It returns true only when the value was actually stored.
 */
package com.baidu.baidumaps.common.util;

import android.os.Bundle;
import android.text.TextUtils;

public class BundleHelper {
	public static boolean putStringIfAbsent(Bundle bundle, String key, String value) {
		boolean ret = false;
		if (isInvalidKey(bundle, key) || TextUtils.isEmpty(value)) {
			return ret;
		}
		bundle.putString(key, value);
		ret = true;
		return ret;
	}

	public static boolean putIntIfAbsent(Bundle bundle, String key, int value) {
		boolean ret = false;
		// A value of 0 counts as absent and is not written.
		if (isInvalidKey(bundle, key)|| value == 0) {
			return ret;
		}
		bundle.putInt(key, value);
		ret = true;
		return ret;
	}
	
	public static boolean putDoubleIfAbsent(Bundle bundle, String key, double value) {
		boolean ret = false;
		// As in the int case, zero counts as absent; -0.0 also compares equal to 0, so it is
		// skipped too.
		if (isInvalidKey(bundle, key)|| value == 0) {
			return ret;
		}
		bundle.putDouble(key, value);
		ret = true;
		return ret;
	}
	
	private static boolean isInvalidKey(Bundle bundle, String key) {
		return TextUtils.isEmpty(key) || bundle == null;
	}
}
