/*
 * Loads bitmaps for URLs in the background, using a memory cache, a disk cache and HTTP in that
 * order. load answers at once from the memory cache; otherwise it records the URL in pendingUrls
 * and submits a LoadTask to a three-thread pool. The task reads the disk cache or downloads and
 * decodes the image, stores what it got in both caches, calls back and then removes the URL from
 * pendingUrls. futures keeps submitted tasks so cancelAll can interrupt them. The decoder set
 * through setDecoderSize is shared static state read by DiskBitmapCache.
 */
package com.baidu.components.street.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.components.street.cache.DiskImageCache;
import com.baidu.components.street.cache.MemoryImageCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BitmapLoader {
	private static BitmapLoader instance;

	private static SampledBitmapDecoder decoder;

	private static ExecutorService executor;
	private Map<String, WeakReference<Callback>> pendingUrls = Collections
			.synchronizedMap(new HashMap<String, WeakReference<Callback>>());
	private List<Future<?>> futures = new ArrayList<Future<?>>();

	private BitmapLoader() {

	}

	/**
	 * Creates the singleton on first use and a new three-thread pool whenever none exists or the
	 * old one was shut down, so calling this after shutdown() makes the loader usable again.
	 */
	public static BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}

		if (executor == null || executor.isShutdown()
				|| executor.isTerminated()) {
			executor = Executors.newFixedThreadPool(3);
		}

		return instance;
	}

	public void shutdown() {
		futures.clear();
		pendingUrls.clear();
		// shutdownNow interrupts running tasks; queued tasks never start.
		executor.shutdownNow();
	}

	/**
	 * cancel(true) interrupts tasks that are running; on a finished future it has no effect.
	 * Clearing pendingUrls afterwards lets the same URLs be requested again. When futures is empty
	 * nothing is cleared.
	 */
	public void cancelAll() {
		if (!futures.isEmpty()) {
			for (int i = 0; i < futures.size(); i++) {
				Future<?> future = futures.get(i);
				if (!future.isCancelled() || !future.isDone()) {
					future.cancel(true);
				}
			}

			futures.clear();
			pendingUrls.clear();
		}

	}

	public void load(String url, Callback callback) {
		Bitmap bitmap = MemoryImageCache.getInstance().get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			callback.onLoaded(bitmap);
		} else {
			// While a URL is pending, later calls for it are dropped, so only the first caller's
			// callback is run for that load.
			if (!pendingUrls.containsKey(url)) {
				pendingUrls.put(url, new WeakReference<>(callback));
				// Finished futures are pruned before each submit so the list only holds tasks that
				// may still be running.
				for (Iterator<Future<?>> it = futures.iterator(); it.hasNext();) {
					if (it.next().isDone()) {
						it.remove();
					}
				}
				futures.add(executor.submit(new LoadTask(url, callback)));
			}
		}
	}

	public interface Callback {
		void onLoaded(Bitmap bitmap);
	}

	private class LoadTask implements Runnable {
		private String url;
		private Callback callback;

		private LoadTask(String url, Callback callback) {
			this.url = url;
			this.callback = callback;
		}

		@Override
		public void run() {
			Bitmap bitmap = DiskImageCache.getInstance().get(url);
			if (bitmap == null) {
				Utils.prepareConnection();
				HttpURLConnection urlConnection = null;
				try {
					URL urls = new URL(url);
					urlConnection = (HttpURLConnection) urls.openConnection();
					urlConnection.setConnectTimeout(5000);
					// Only HTTP 200 is decoded. Any other code leaves bitmap null, so no callback
					// runs and the URL is released at the end of run().
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = new BufferedInputStream(
								urlConnection.getInputStream(), 8 * 1024);
						bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null) {
							DiskImageCache.getInstance().put(url, bitmap);
						}
						in.close();
					}
				} catch (Exception e) {
					// Releasing the URL on failure lets a later load retry it.
					pendingUrls.remove(url);
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}

			if (bitmap != null) {
				MemoryImageCache.getInstance().put(url, bitmap);
				if (callback != null) {
					// The callback runs on a pool thread, not on the thread that called load.
					callback.onLoaded(bitmap);
				}
			}

			pendingUrls.remove(url);
		}

	}

	/**
	 * Only the first call takes effect; later sizes are ignored. DiskBitmapCache.get dereferences
	 * getDecoder(), so this must run before that cache reads a file.
	 */
	public void setDecoderSize(int width, int height) {
		if (decoder == null) {
			decoder = new SampledBitmapDecoder(width, height);
		}

	}

	public SampledBitmapDecoder getDecoder() {
		return decoder;
	}

}
