/*
 * Computes the external storage paths once, at class load: the storage root, a photo cache folder
 * and the camera folder. The last two end in "/" so file names can be appended directly.
 */
package com.baidu.components.uploadpic.util;

import android.os.Environment;

public class StoragePaths {
	public static String externalRoot = "";
	public static String takePhotoCacheDir = "";
	public static String cameraDir = "";
	static {
		externalRoot = Environment.getExternalStorageDirectory().getPath();
		takePhotoCacheDir = externalRoot + "/BaiduShenBian_Map_Plugin"
				+ "/takephoto_cache/";
		cameraDir = externalRoot + "/DCIM/camera/";
	}
}
