/*
 * Loads a JSON document from an app asset once, in the constructor, and then answers reads of its
 * "ver" and "res" arrays from that parsed object. readStream pulls the whole asset into memory as
 * UTF-8 text before parsing. Any open, read or parse failure is rethrown as an unchecked
 * RuntimeException, so a constructed instance always holds a parsed object.
 */
package com.baidu.platform.comapi.assets;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON config backed by assets.
 */
final class AssetJsonConfig {

	private JSONObject json;

	public AssetJsonConfig(Context context, String path) {
		try {
			InputStream input = context.getAssets().open(path);
			json = new JSONObject(readStream(input));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Return the version.
	 * 
	 * @return the version array, if no ver section found, return null;
	 */
	public byte[] getVersion() {
		JSONArray array = json.optJSONArray("ver");
		byte[] ver = null;
		if (array != null) {
			ver = new byte[array.length()];
			for (int i = 0, len = array.length(); i < len; i++)
				ver[i] = (byte) array.optInt(i);
		}
		return ver;
	}

	/**
	 * Return resource array.
	 * 
	 * @return the resource array, if no res section found, return null;
	 */
	public String[] getResources() {
		JSONArray array = json.optJSONArray("res");
		String[] res = null;

		if (array != null) {
			res = new String[array.length()];
			for (int i = 0, len = array.length(); i < len; i++)
				res[i] = array.optString(i);
		}

		return res;
	}

	private static String readStream(InputStream is) throws IOException {
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			bis = new BufferedInputStream(is);
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int l;
			// Copies 512 bytes at a time until read reports the end of the stream with -1.
			while ((l = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, l);
			}
			baos.flush();
			return baos.toString("UTF-8");
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
