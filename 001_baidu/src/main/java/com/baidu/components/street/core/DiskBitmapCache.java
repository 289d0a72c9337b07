/*
 * Stores bitmaps as JPEG files at quality 70 in one directory, each named "cache_" plus the
 * URL-encoded key, and keeps an access-ordered map from key to file path as its LRU index. put
 * writes a file, adds its size to the totals and trims the oldest entries. get decodes files
 * through BitmapLoader's shared decoder and adopts files already on disk that are not in the
 * index. Both methods hold the lock on entries for their whole body. create returns null when the
 * directory cannot be used or has too little free space.
 */
package com.baidu.components.street.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskBitmapCache {

	/**
	 * Matches the prefix that buildFilePath puts on every cache file.
	 */
	private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith("cache_");
		}
	};

	private int entryCount = 0;

	private final int maxEntries = 682;

	private int totalBytes = 0;

	private long maxByteSize = 2 * 1024 * 1024;

	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	private int quality = 70;

	private final File cacheDir;

	/**
	 * With access order set to true, every get moves a key to the end, so the first entry in
	 * iteration is the least recently used one.
	 */
	private final Map<String, String> entries = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	public static DiskBitmapCache create(Context context, File cacheDirectory,
			long maxByteSize) {
		if (!cacheDirectory.exists()) {
			// mkdir creates only the last directory level; if a parent is missing it fails, and
			// the isDirectory check below then returns null.
			cacheDirectory.mkdir();
		}

		if (cacheDirectory.isDirectory() && cacheDirectory.canWrite()
				&& Utils.getUsableSpace(cacheDirectory) > maxByteSize) {
			return new DiskBitmapCache(cacheDirectory, maxByteSize);
		}

		return null;
	}

	private DiskBitmapCache(File cacheDirectory, long maxByteSize) {
		this.cacheDir = cacheDirectory;
		this.maxByteSize = maxByteSize;
	}

	public void put(String key, Bitmap data) {
		synchronized (entries) {
			// A key that is already indexed is not written again, even when the new bitmap
			// differs.
			if (entries.get(key) == null) {
				final String file = buildFilePath(cacheDir, key);
				try {
					if (writeBitmap(data, file)) {
						recordEntry(key, file);
						trimToSize();
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
					// A file left half-written by an I/O error is deleted, so it is never adopted
					// later by get.
					new File(file).delete();
				}
			}
		}
	}

	private void recordEntry(String key, String file) {
		entries.put(key, file);
		entryCount = entries.size();
		totalBytes += new File(file).length();
	}

	// Evicts at most four of the least recently used entries per call.
	private void trimToSize() {
		int count = 0;
		// Example: with maxByteSize at 2 MB and a put that brings totalBytes to 2.3 MB, the oldest
		// files are deleted until the total is at or below 2 MB or four files are gone; any excess
		// left waits for later puts.
		while (count < 4 && (entryCount > maxEntries || totalBytes > maxByteSize)) {
			final Map.Entry<String, String> eldest = entries.entrySet()
					.iterator().next();
			final File file = new File(eldest.getValue());
			final long fileSize = file.length();
			entries.remove(eldest.getKey());
			file.delete();

			entryCount = entries.size();
			totalBytes -= fileSize;
			++count;

		}
	}

	public Bitmap get(String key) {
		synchronized (entries) {
			Bitmap bitmap = null;

			String file = entries.get(key);
			if (file != null) {
				bitmap = BitmapLoader.getInstance().getDecoder()
						.loadBitmap(file);
			} else {
				// Handles a file that exists on disk but not in the index. It is recorded and
				// counted before decoding, and no trim follows here.
				String existingFile = buildFilePath(cacheDir, key);
				if (new File(existingFile).exists()) {
					recordEntry(key, existingFile);
					bitmap = BitmapLoader.getInstance().getDecoder()
							.loadBitmap(existingFile);
				}
			}

			return bitmap;
		}
	}

	public static String buildFilePath(File cacheDir, String key) {
		String filePath = null;
		try {
			String keystr = key.replace("*", "");
			filePath = new StringBuilder(cacheDir.getAbsolutePath())
					.append(File.separator)
					.append("cache_")
					.append(URLEncoder.encode(keystr, "UTF-8"))
					.toString();
		} catch (UnsupportedEncodingException e) {
		}

		return filePath;
	}

	private boolean writeBitmap(Bitmap bitmap, String file)
			throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
			// Returns compress's own result; the stream is closed in finally whether or not the
			// write succeeds.
			return bitmap.compress(compressFormat, quality, out);
		} finally {
			if (out != null)
				out.close();
		}
	}

}
