/*
 * Caches JSON response text on external storage as one file per URL, named by the URL's MD5.
 * Content goes through ByteUtil.encode on write and ByteUtil.decode on read. One lazily created
 * instance owns the cache directory under StoragePaths.externalRoot. saveResult writes only when
 * storage is mounted with at least 10 MB free, and replaces an existing file only once it is over
 * an hour old. readCacheWithin judges age at read time.
 */
package com.baidu.components.uploadpic.util;

import android.os.Environment;

import com.baidu.platform.comapi.util.ByteUtil;
import com.baidu.platform.comapi.util.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JsonFileCache {

	public static JsonFileCache instance;
	private static String tag = "FileCacheHelper";
	private String cacheDir = "";

	/**
	 * 60 minutes in milliseconds, which is 3,600,000.
	 */
	private long cacheExpiryMillis = 60 * (1000 * 60);

	private JsonFileCache() {
		this.cacheDir = StoragePaths.externalRoot + "/BaiduShenBian_Map_Plugin"
				+ "/json_cache/";
	}

	public static JsonFileCache getInstance() {
		if (instance == null) {
			instance = new JsonFileCache();
		}
		return instance;
	}

	public void saveResult(String url, String result) {
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			if (AppUtil.getSdcardAvailableMb() < 10) {
				Logger.logError(tag, "sdcard is less 50m");
			} else {
				String fileName = Md5Util.md5(url);
				String fileResult = ByteUtil.encode(result.getBytes());

				File fDir = new File(cacheDir);
				
				if (!fDir.exists()) {
					fDir.mkdirs();
				}

				File f = new File(this.cacheDir + fileName);
				
				try {
					// A file younger than the expiry is kept as it is, so a newer result arriving
					// within the hour is not stored.
					if (f.exists()
							&& System.currentTimeMillis() - f.lastModified() > cacheExpiryMillis) {
						writeFile(f, fileResult);
					} else if (f.exists()) {
						Logger.logError(tag, cacheDir + "file is exists");
					} else {
						f.createNewFile();
						writeFile(f, fileResult);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * On a write failure the partial file is deleted, so readCache does not pick up truncated
	 * content.
	 */
	private void writeFile(File file, String result) {
		FileWriter fr = null;
		try {
			fr = new FileWriter(file);
			fr.write(result);
			fr.flush();

			fr.close();
		} catch (IOException e1) {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e2) {
				}
			}
			file.delete();
			Logger.logError(tag, "write cache file failed");
		}
	}

	/**
	 * Passing -1 minutes accepts a cached file of any age.
	 */
	public String readCache(String url) {
		return readCacheWithin(url, -1);
	}

	public String readCacheWithin(String url, int minutes) {
		StringBuffer result = new StringBuffer();

		String fileName = Md5Util.md5(url);
		String filePath = this.cacheDir + fileName;

		File f = new File(filePath);
		if (f.exists()) {
			boolean onLineCache = false;
			// The age limit is in int milliseconds; for example, 30 minutes allows files modified
			// within the last 1,800,000 ms.
			if (minutes != -1
					&& System.currentTimeMillis() - f.lastModified() < minutes * 1000 * 60) {
				onLineCache = true;
			}

			boolean offLineCache = false;
			if (minutes == -1) {
				offLineCache = true;
			}

			if (onLineCache || offLineCache) {
				FileReader fr = null;
				try {
					fr = new FileReader(f);

					BufferedReader br = new BufferedReader(fr);
					String s;

					// readLine drops line breaks, so the lines are joined with no newlines before
					// decoding.
					while ((s = br.readLine()) != null) {
						result.append(s);
					}
					br.close();
					fr = null;
				} catch (FileNotFoundException e1) {
				} catch (IOException e1) {
					// An IO error discards partly read text. A missing or too-old file also leaves
					// result empty, and that text still goes to decode.
					result.setLength(0);
				} finally {
					if (fr != null) {
						try {
							fr.close();
						} catch (IOException e2) {
						}
					}
				}
			}
		}

		String resultInfo = result.toString();
		String resultInfo1 = new String(ByteUtil.decode(resultInfo));

		return resultInfo1;
	}
}
