/*
 * Brings one module's template files up to date and then reports completion to a listener. start
 * decides whether to first extract the bundled copy from the APK into PATHA or to go straight to
 * an online check. The check runs on the main thread; extraction, unzipping and the final step run
 * on lowest-priority worker threads. A positive server answer leads to a download and then an
 * install from the zip. Every path ends in fallbackToAssets, which points the module at ASSETS if
 * no usable copy is ready and then notifies the listener on the main thread.
 */
package com.baidu.baidumaps.common.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.update.ModuleCacheManager;
import com.baidu.platform.comapi.update.ModuleType;
import com.baidu.platform.comapi.update.OnlineUpdateManager;
import com.baidu.platform.comapi.update.PathType;
import com.baidu.platform.comapi.update.PlaceUpdateItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipFile;

class TemplateUpdater implements OnlineUpdateManager.UpdateCallback {

	private ModuleCacheManager configManager = ModuleCacheManager.getInstance();
	private OnlineUpdateManager updateManager = OnlineUpdateManager.getInstance();

	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ModuleType moduleType;
	private TemplateUpdateListener listener;
	private boolean started;

	public TemplateUpdater(ModuleType moduleType) {
		this.moduleType = moduleType;
	}

	public void setListener(TemplateUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Guarded so a second call neither registers the callback again nor repeats the run.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		// add callback
		updateManager.addCallback(this);
		PathType ptype = configManager.getPathType(moduleType);
		String localVersion = "";
		// If readModuleVersion throws, localVersion stays empty and extraction runs; if only the
		// asset version read fails, the stored path type is kept.
		try {
			localVersion = configManager.readModuleVersion(moduleType);
			String assetsVersion = configManager.readVersionFile(moduleType, PathType.ASSETS);
			if (configManager.compareVersions(localVersion, assetsVersion) < 0) {
				ptype = PathType.ASSETS;
			}
		} catch (Exception e) {
			// ignore
		}
		// Extraction is needed when no local version exists or the bundled assets are newer than
		// the local copy.
		if (TextUtils.isEmpty(localVersion) || ptype == PathType.ASSETS) {
			prepareTemplateAsync();
		} else {
			checkUpdate();
		}
	}

	private void prepareTemplateAsync() {
		// Extraction does file I/O, so it is moved off the main thread; called from a worker, it
		// runs inline.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {

				@Override
				public void run() {
					prepareTemplate();
				}

			}.start();
		} else {
			prepareTemplate();
		}
	}

	private void prepareTemplate() {
		try {
			android.os.Process.setThreadPriority(19); // Process.THREAD_PRIORITY_LOWEST
			File pathA = configManager.getCacheDir(PathType.PATHA);
			// The directory is cleared before extracting so no older files remain; only after
			// success does PATHA become the module's path.
			configManager.clearModuleDir(moduleType, pathA);
			configManager.extractModuleFromApk(moduleType, pathA);
			configManager.setPathType(moduleType, PathType.PATHA);
			checkUpdate();
		} catch (IOException e) {
			fallbackToAssetsAsync();
		}
	}

	private void checkUpdate() {
		// requestUpdate always runs on the main thread, and is posted there when called from a
		// worker.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			requestUpdate();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					requestUpdate();
				}
			});
		}
	}

	private void requestUpdate() {
		try {
			String version = configManager.readModuleVersion(moduleType);
			// True means the request went out and its outcome will arrive in onUpdateResult; false
			// or a read error ends the run through the fallback.
			if (updateManager.checkUpdate(new OnlineUpdateManager.ModuleVersionInfo(moduleType, version))) {
				return;
			}
		} catch (IOException e) {
			// ignore
		}
		// something wrong
		fallbackToAssetsAsync();
	}

	private void fallbackToAssetsAsync() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {

				@Override
				public void run() {
					fallbackToAssets();
				}

			}.start();
		} else {
			fallbackToAssets();
		}
	}

	private void fallbackToAssets() {
		try {
			android.os.Process.setThreadPriority(19); // Process.THREAD_PRIORITY_LOWEST
			// A ready module keeps its current path; only a missing or unready copy is switched to
			// the bundled assets.
			if (!configManager.isModuleReady(moduleType)) {
				configManager.setPathType(moduleType, PathType.ASSETS);
			}
		} catch (FileNotFoundException e) {
			configManager.setPathType(moduleType, PathType.ASSETS);
		} catch (IOException e) {
			// ignore
		} finally {
			// Runs whatever happened above; the callback is removed before the listener starts the
			// next module.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						updateManager.removeCallback(TemplateUpdater.this);
						listener.onTemplateUpdated(TemplateUpdater.this, moduleType);
					}
				}
			});
		}
	}

	@Override
	public void onUpdateResult(Object obj) {
		// Only the first item is read; it must report result 1, a download URL and an MD5, and
		// carry a version newer than the local one, or the run ends through the fallback.
		if (obj instanceof PlaceUpdateItem[]) {
			PlaceUpdateItem[] updateItems = (PlaceUpdateItem[]) obj;
			if (updateItems.length != 0 && updateItems[0] != null) {
				String packageUrl = updateItems[0].detail != null ? updateItems[0].detail.upUrl : null;
				if (updateItems[0].result == 1 && updateItems[0].detail != null
						&& !TextUtils.isEmpty(packageUrl)
						&& !TextUtils.isEmpty(updateItems[0].detail.contentMd5)) {
					try {
						String localVersion = configManager.readModuleVersion(moduleType);
						String newVersion = updateItems[0].detail.newVersion;
						if (configManager.compareVersions(localVersion, newVersion) < 0) {
							// The outcome of this download arrives in onDownloadResult.
							updateManager.downloadModule(
									StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath(),
									packageUrl, updateItems[0].detail.contentMd5);
							return;
						}
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
		fallbackToAssetsAsync();
	}

	@Override
	public void onDownloadResult(Object result) {
		boolean success = (Boolean) result;
		if (success) {
			downloadZipAsync();
		} else {
			fallbackToAssetsAsync();
		}
	}

	private void downloadZipAsync() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				@Override
				public void run() {
					unzipTemplate();
				}
			}.start();
		} else {
			unzipTemplate();
		}
	}

	/**
	 * Looks for "<label>.zip" in the primary cache path; if the file is absent nothing is
	 * installed, and the finally block still ends the run.
	 */
	private void unzipTemplate() {
		try {
			android.os.Process.setThreadPriority(19); // Process.THREAD_PRIORITY_LOWEST
			File zipFile = new File(
					StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath(),
					moduleType.getLabel() + ".zip");
			if (zipFile.isFile()) {
				configManager.installModule(moduleType, new ZipFile(zipFile));
			}
		} catch (Exception e) {
			// ignore
		} finally {
			fallbackToAssetsAsync();
		}
	}

}
