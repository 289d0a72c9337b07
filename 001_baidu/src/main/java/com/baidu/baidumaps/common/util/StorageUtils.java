/*
 * Maps the external storage state string from Environment to an int code.
 */
package com.baidu.baidumaps.common.util;

import android.os.Environment;

public class StorageUtils {
	public static int getStorageState() {
		String storageState = Environment.getExternalStorageState();
		// Codes: mounted 0, checking 4; bad removal, read-only, no filesystem and unmountable 2;
		// removed, shared and unmounted 3. Any other state string keeps the default 0, the same
		// code as mounted.
		int state = 0;
		if (storageState.equals(Environment.MEDIA_BAD_REMOVAL)) {
			state = 2;
		} else if (storageState.equals(Environment.MEDIA_CHECKING)) {
			state = 4;
		} else if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			state = 0;
		} else if (storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			state = 2;
		} else if (storageState.equals(Environment.MEDIA_NOFS)) {
			state = 2;
		} else if (storageState.equals(Environment.MEDIA_REMOVED)) {
			state = 3;
		} else if (storageState.equals(Environment.MEDIA_SHARED)) {
			state = 3;
		} else if (storageState.equals(Environment.MEDIA_UNMOUNTABLE)) {
			state = 2;
		} else if (storageState.equals(Environment.MEDIA_UNMOUNTED)) {
			state = 3;
		}
		return state;
	}
}
