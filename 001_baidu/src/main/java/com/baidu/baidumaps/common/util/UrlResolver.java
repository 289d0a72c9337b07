/*
 * Rewrites a page URL to point at a local copy of the place module, either in the APK assets or on
 * disk, depending on the module URL from ModuleCacheManager. When no local copy is found, the URL
 * comes back unchanged.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platform.comapi.update.ModuleCacheManager;
import com.baidu.platform.comapi.update.ModuleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UrlResolver {

	/**
	 * 解析url，检查是否为assets文件目录url
	 */
	public static String resolveUrl(String url, Context ctx) {
		String file = "";

		String filePath = ModuleCacheManager.getInstance().getModuleUrl(
				file, ModuleType.PLACE);
		if (filePath.startsWith("file:///android_asset")) {
			Uri uri = Uri.parse(url);
			String query = uri.getQuery();
			// Only URLs without a query are mapped to assets.
			if (query == null) {
				AssetManager assetManager = ctx.getAssets();
				filePath = extractAssetPath(url);
				InputStream inputStream = null;
				try {
					inputStream = assetManager.open(filePath);
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
				}
				if (inputStream != null) {
					url = "file:///android_asset/" + filePath;
				}
			}

		} else if (filePath.startsWith("file://")) {
			filePath = filePath.substring(7);
			if (filePath.endsWith("/place")) {
				filePath = filePath.substring(0, filePath.length()
						- ("/place").length());

				Uri uri = Uri.parse(url);
				String path = uri.getPath();
				filePath += path;
				File localFile = new File(filePath);
				if (localFile.exists() && localFile.isFile()) {
					String query = uri.getQuery();
					url = "file://" + filePath;
					url = appendParam(url, query);
				}
			}
		}
		return url;
	}

	private static String appendParam(String uri, String param) {
		// Joins with & when the URI already contains a question mark, otherwise with ?; an empty
		// or null param leaves the URI unchanged.
		if (!TextUtils.isEmpty(param)) {
			if (uri.indexOf('?') != -1) {
				uri += "&";
			} else {
				uri += "?";
			}
			uri += param;
		}
		return uri;
	}

	private static String extractAssetPath(String assetUrl) {
		Uri uri = Uri.parse(assetUrl);
		String path = uri.getPath();
		return stripLeadingSlash(path);
	}

	private static String stripLeadingSlash(String path) {
		// Removes the first character, whatever it is; a single character or null comes back as it
		// was.
		if (path != null && path.length() > 1) {
			path = path.substring(1, path.length());
		}
		return path;
	}

}
