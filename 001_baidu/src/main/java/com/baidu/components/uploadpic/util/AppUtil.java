/*
 * Static helpers for the upload component. They build JSON and query strings from maps, and the
 * digit checks are used by BaseResult and SafeJsonObject. Other helpers scale bitmaps and save
 * them as JPEG, copy gzip data, report free external storage in MB, check the network through
 * UploadState.context and hide the keyboard. Only bufferSize is shared between calls, by
 * gunzipStream. Logging goes through Logger and stays silent unless its flag is on.
 */
package com.baidu.components.uploadpic.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

	final static private String logTag = "Util";
	private static String fileLogTag = "Util";

	private static int retryCount = 0;
	private static int bufferSize = 1024;

	/**
	 * Returns an empty string when JSONObject.put throws. Values are stored as strings.
	 */
	public static String toJsonString(HashMap<String, String> lists) {
		try {
			JSONObject jsonObject = new JSONObject();
			Set<Map.Entry<String, String>> set = lists.entrySet();
			for (Map.Entry<String, String> entry : set) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The first non-empty key gets "?" unless hasParams says the URL already has a query, and
	 * every later pair starts with "&". For example, {a=1} gives "?a=1" when hasParams is false
	 * and "&a=1" when it is true. Null or empty keys are skipped, values are not URL-encoded, and
	 * order follows HashMap iteration.
	 */
	public static String toQueryString(HashMap<String, String> hm,
			boolean hasParams) {
		int i = 0;
		String query = "";
		if (hm.size() != 0) {
			Iterator<String> iter = hm.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (i == 0 && !hasParams) {
					if (key != null && !key.equals("")) {
						query += "?" + key + "=" + hm.get(key);
						i++;
					}
				} else {
					if (key != null && !key.equals(""))
						query += "&" + key + "=" + hm.get(key);
				}
			}
		}

		return query;
	}

	/**
	 * The pattern allows one optional dot between digit runs, so "3.5", "12", ".5", "5." and "."
	 * all match. The empty string is rejected before matching.
	 */
	public static boolean isDecimal(String str) {
		if (str == null || "".equals(str))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Accepts only one or more ASCII digits, so "-1", "" and "1.0" give false.
	 */
	public static boolean isDigits(String str) {
		if (str == null)
			return false;
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str).matches();
	}

	/**
	 * Besides null and "", the literal texts "null" and "(null)" also count as empty.
	 */
	public static boolean isNullString(String str) {
		return str == null || str.length() == 0 || str.equals("null")
				|| str.equals("(null)");
	}


	
	/**
	 * Divides maxWidth by the longer side and uses that factor on both axes, which keeps the
	 * aspect ratio. For example, 800x600 with maxWidth 400 gives factor 0.5 and a 400x300 result.
	 * The factor is not capped at 1, so smaller images are enlarged.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int maxWidth) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		float scaleWidth;
		float scaleHeight;
		if (w > h) {
			scaleWidth = ((float) maxWidth) / w;
			scaleHeight = scaleWidth;
		} else {
			scaleWidth = ((float) maxWidth) / h;
			scaleHeight = scaleWidth;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
	}
	
	/**
	 * Copies decompressed bytes in bufferSize chunks. Closing the gzip stream also closes is, but
	 * os is left open, and any exception propagates.
	 */
	public static void gunzipStream(InputStream is, OutputStream os)
			throws Exception {
		GZIPInputStream gis = new GZIPInputStream(is);

		byte data[] = new byte[bufferSize];

		int count;

		while ((count = gis.read(data, 0, bufferSize)) != -1) {
			os.write(data, 0, count);
		}

		gis.close();
	}
	

	/**
	 * Replaces any existing file and writes JPEG at quality 90. Returns null for a null
	 * bitmap, a FileNotFoundException or another IOException. Otherwise the path is returned.
	 */
	public static String saveBitmap(Bitmap bitmap, String path, String filename) {
		if (bitmap == null) {
			Logger.logError(fileLogTag, "writeToFile0: " + path + filename);
			return null;
		}
		Logger.logError(fileLogTag, "writeToFile1: " + path + filename);
		try {
			// path and filename are joined directly, so path must end with a separator. mkdirs'
			// result is unchecked, so a missing directory surfaces as an IOException from
			// createNewFile.
			File dir = new File(path);
			if (!dir.exists())
				dir.mkdirs();
			File fPic = new File(path + filename);
			if (fPic.exists()) {
				fPic.delete();
			}
			Logger.logError(fileLogTag, "writeToFile2: " + path + filename);
			// When createNewFile returns false nothing is written, yet the path is still returned.
			if (fPic.createNewFile()) {
				FileOutputStream fOut = new FileOutputStream(fPic);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
				fOut.flush();
				fOut.close();
				Logger.logError(fileLogTag, "createNewFile: " + path + filename);
			}
		} catch (FileNotFoundException e) {
			Logger.logError(fileLogTag, "FileNotFoundException: " + path
					+ filename);
			return null;
		} catch (IOException e) {
			Logger.logError(fileLogTag, "IOException: " + path + filename);
			return null;
		}
		Logger.logError(fileLogTag, "return" + path + filename);
		return path + filename;
	}
	
	/**
	 * Returns free space in whole MB, or -1 when storage is not mounted. For example, 25600
	 * available blocks of 4096 bytes is 104857600 bytes, giving 100. The product is taken in long,
	 * so large cards do not overflow.
	 */
	public static long getSdcardAvailableMb() {
		String sdStatus = Environment.getExternalStorageState();
		long sdcardAvailSize = -1;
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			StatFs sf = new StatFs(StoragePaths.externalRoot);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			sdcardAvailSize = (availCount * blockSize) / (1024 * 1024);
			Logger.logDebug("", "sdcardAvailSize:" + sdcardAvailSize + "MB");
		} else {
			Logger.logDebug(sdStatus, "sdcard is not mounted");
		}
		return sdcardAvailSize;
	}

	/**
	 * Returns false when UploadState.context is null, for example after UploadState.reset, or when
	 * there is no active network.
	 */
	public static boolean isNetworkAvailable() {
		boolean available = false;
		if (UploadState.context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) UploadState.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null)
				available = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return available;
	}
	
	public static void hideKeyboard(Activity activity) {

		// A null activity does nothing. The window token comes from the activity's decor view.
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getApplicationWindowToken(), 0);
		}
	}
}
