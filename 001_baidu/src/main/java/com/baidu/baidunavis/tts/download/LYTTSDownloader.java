/*
 * Downloads a file over HTTP with range requests into a .tmp file beside the target, resuming from
 * the .tmp length left by an earlier run. One shared instance keeps a DownloadTask per URL, and
 * each task runs its own DownloadThread and passes progress and errors to a list of callbacks.
 * Callers add or remove callbacks by URL; stopDownload halts the thread and forgets the task, and
 * finishTask forgets a completed one. The .tmp file is renamed to the target only when its length
 * equals the expected total.
 */
package com.baidu.baidunavis.tts.download;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LYTTSDownloader {
	private static LYTTSDownloader instance;

	/**
	 * Keyed by URL; starting a second task for the same URL replaces the entry without stopping
	 * the first.
	 */
	HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	private LYTTSDownloader() {
	}

	/**
	 * Creates the instance on the first call.
	 */
	public static LYTTSDownloader getInstance() {
		if (instance == null) {
			instance = new LYTTSDownloader();
		}
		return instance;
	}

	public void startDownload(DownloadTask task) {
		tasks.put(task.url, task);
		task.start();
	}

	public void startDownload(String url, int start, int end, long total,
			String savePath, LYTTSDownloadCallback callback) {
		DownloadTask task = new DownloadTask(url, start, end, total, savePath,
				callback);
		startDownload(task);
	}

	/**
	 * 下载整个文件
	 */
	public void startDownload(String url, long total, String savePath,
			LYTTSDownloadCallback callback) {
		DownloadTask task = new DownloadTask(url, total, savePath, callback);
		startDownload(task);
	}

	/**
	 * Clears the thread's running flag so the loop exits at its next read, and drops all callbacks
	 * and the task; the .tmp file stays on disk for a later resume.
	 */
	public void stopDownload(String url) {
		DownloadTask task = tasks.get(url);
		if (task != null) {
			task.stop();
			task.callbacks.clear();
			tasks.remove(url);
		}
	}

	public void removeCallback(String url, LYTTSDownloadCallback callback) {
		DownloadTask task = tasks.get(url);
		if (task != null) {
			task.removeCallback(callback);
		}
	}

	public void addCallback(String url, LYTTSDownloadCallback callback) {
		DownloadTask task = tasks.get(url);
		if (task != null) {
			task.addCallback(callback);
		}
	}

	public boolean hasTask(String url) {
		return tasks.get(url) != null;
	}

	/**
	 * Called when progress reaches 100; it only removes the map entry, and the thread ends on its
	 * own.
	 */
	public void finishTask(String url) {
		if (!TextUtils.isEmpty(url) && hasTask(url)) {
			tasks.remove(url);
		}
	}

	public boolean isDownloading(String url) {
		if (!TextUtils.isEmpty(url)) {
			return hasTask(url);
		}
		return false;
	}

	class DownloadThread extends Thread {
		DownloadTask mDownloadTask;
		private volatile boolean isRunning;

		public DownloadThread() {
		}

		public DownloadThread(DownloadTask downloadTask) {
			mDownloadTask = downloadTask;
		}

		public void setRunning(boolean running) {
			this.isRunning = running;
		}

		public void pause() {
			isRunning = false;
		}

		/**
		 * Example: a .tmp of 1000 bytes gives rangeStart 1000, the header bytes=1000- and a write
		 * at offset 1000, with progress counted from 1000 toward total.
		 */
		public void run() {
			isRunning = true;
			long lastIndex = getLastIndex();
			if (lastIndex > 0) {
				mDownloadTask.rangeStart = lastIndex;
			}
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(mDownloadTask.url);

			if (mDownloadTask.rangeEnd == -1) {
				get.setHeader("Range", "bytes=" + mDownloadTask.rangeStart
						+ "-");
			} else {
				get.setHeader("Range", "bytes=" + mDownloadTask.rangeStart
						+ "-" + mDownloadTask.rangeEnd);
			}
			HttpResponse response;
			try {
				response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();

				// Only 206 Partial Content is accepted; a 200 full response or any other code is
				// reported as an error.
				if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
					String savePath = mDownloadTask.savePath;
					if (!TextUtils.isEmpty(savePath)) {
						File saveDir = new File(savePath).getParentFile();
						if (!saveDir.exists()) {
							saveDir.mkdirs();
						}
					}

					InputStream is = new BufferedInputStream(response
							.getEntity().getContent());
					try {
						byte[] buffer = new byte[10240];
						int len = -1;
						long downloaded = lastIndex;

						RandomAccessFile raf = new RandomAccessFile(
								mDownloadTask.savePath + ".tmp", "rw");
						try {
							raf.seek(mDownloadTask.rangeStart);
							// isRunning is checked after each read, so a stop ends the loop
							// without writing the buffer just read.
							while ((len = is.read(buffer)) > 0 && isRunning) {
								raf.write(buffer, 0, len);
								downloaded += len;
								// Example: with a total of 5095261 and 2547631 bytes so far, the
								// result is 49. The percent is sent after every buffer, not only
								// when it changes.
								int percent = (int) (downloaded * 100 / mDownloadTask.total);
								mDownloadTask.updateProgress(percent);
							}
						} finally {
							raf.close();
						}
						// 文件下载完整后将tmp文件改名为目标文件
						File file = new File(mDownloadTask.savePath + ".tmp");
						// A stopped or short download keeps the .tmp name, and getLastIndex
						// resumes from it next time.
						if (file.exists() && file.length() == mDownloadTask.total) {
							file.renameTo(new File(mDownloadTask.savePath));
						}
					} finally {
						is.close();
					}
				} else {
					mDownloadTask.invokeOnError();
				}
			} catch (ClientProtocolException e) {
				mDownloadTask.invokeOnError();
			} catch (IOException e) {
				mDownloadTask.invokeOnError();
			} finally {
				// Runs on both the success and the error paths.
				client.getConnectionManager().shutdown();
			}
		}

		private long getLastIndex() {
			long lastIndex = 0;

			File file = new File(mDownloadTask.savePath + ".tmp");
			if (file.exists()) {
				lastIndex = file.length();
			}
			return lastIndex;
		}
	}

	/**
	 * rangeEnd -1 means up to the end of the file. callbacks is guarded by the task's monitor
	 * because the UI thread edits it while the download thread iterates over it.
	 */
	class DownloadTask {
		String url;
		long rangeStart;
		long rangeEnd = -1;
		long total;
		String savePath;
		DownloadThread thread;
		List<LYTTSDownloadCallback> callbacks = new ArrayList<LYTTSDownloader.LYTTSDownloadCallback>();

		public DownloadTask(String url, long rangeStart, long rangeEnd,
				long total, String savePath, LYTTSDownloadCallback callback) {
			this.url = url;
			this.rangeStart = rangeStart;
			this.rangeEnd = rangeEnd;
			this.total = total;
			this.savePath = savePath;
			callbacks.add(callback);
		}

		/**
		 * 下载整个文件
		 */
		public DownloadTask(String url, long total, String savePath,
				LYTTSDownloadCallback callback) {
			this.url = url;
			this.total = total;
			this.savePath = savePath;
			callbacks.add(callback);
		}

		public void start() {
			thread = new DownloadThread(this);
			thread.start();
		}

		/**
		 * Only signals the thread; it does not wait for the thread to end.
		 */
		public void stop() {
			thread.setRunning(false);
			thread = null;
		}

		public void removeCallback(LYTTSDownloadCallback callback) {
			synchronized (this) {
				if (callbacks != null && callbacks.size() > 0) {
					callbacks.remove(callback);
				}
			}
		}

		public void addCallback(LYTTSDownloadCallback callback) {
			synchronized (this) {
				if (callbacks != null && callback != null) {
					callbacks.add(callback);
				}
			}
		}

		private void updateProgress(int progress) {
			synchronized (this) {
				if (callbacks != null && callbacks.size() > 0) {
					int size = callbacks.size();
					for (int i = 0; i < size; i++) {
						LYTTSDownloadCallback cb = callbacks.get(i);
						cb.updateProgress(progress);
					}
				}
			}
		}

		private void invokeOnError() {
			synchronized (this) {
				if (callbacks != null && callbacks.size() > 0) {
					int size = callbacks.size();
					for (int i = 0; i < size; i++) {
						LYTTSDownloadCallback cb = callbacks.get(i);
						cb.onError();
					}
				}
			}
		}
	}

	public interface LYTTSDownloadCallback {
		public void updateProgress(int progress);

		public void onError();
	}
}
