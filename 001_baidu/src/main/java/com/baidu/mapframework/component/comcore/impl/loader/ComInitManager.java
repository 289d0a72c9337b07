/*
 * Loads component models from zip packages found in a directory and installs pending update zips
 * into the running directory. Each zip goes through buildModelFromZip, which extracts its
 * config.txt and, in the unzip callbacks, fills a ComModel with paths, MD5 and status.
 * loadComModels keeps the valid models, removes same-id copies that isDuplicate rejects, and saves
 * each kept model to a ComLocalStore. installPendingZips moves zips from the install directory to
 * the running directory, checks each against the remote MD5 list, and records the valid models as
 * update info in the store it is given.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.mapframework.component.comcore.impl.manager.ComLocalStore;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComModelFileUtils;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.mapframework.component.comcore.util.ZipUtils.Unzipper.UnzipCallback;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ComInitManager {
	/**
	 * Created lazily in loadComModels when not set; only loadComModels uses it.
	 */
	ComLocalStore localStore;

	/**
	 * Matches ".zip" anywhere in the name, so "a.zip.bak" also passes; every accepted name
	 * contains a '.', which buildModelFromZip needs.
	 */
	private FilenameFilter zipFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			return name.contains(".zip");
		}
	};

	/**
	 * Returns an empty list when the path is not a directory or cannot be listed; otherwise
	 * returns the valid models that are not rejected as duplicates.
	 */
	public List<ComModel> loadComModels(String comRunningFile) {

		List<ComModel> validComModels = new ArrayList<ComModel>();
		File runningFiles = new File(comRunningFile);
		System.out.println(comRunningFile);
		if (runningFiles.isDirectory()) {
			String[] zipFiles = runningFiles.list(zipFilter);
			if (zipFiles == null) {
				return validComModels;
			}
			List<ComModel> comModels = new ArrayList<ComModel>();
			ComModel model;
			for (int i = 0; i < zipFiles.length; i++) {
				String zipFileName = zipFiles[i];
				model = buildModelFromZip(comRunningFile, zipFileName);
				if (isValid(model)) {
					comModels.add(model);
				}
			}
			// The store is created only once, on first use.
			if (localStore == null) {
				localStore = new ComLocalStore();
			}
			// Duplicates are checked against the full list of valid models, including models
			// already deleted in this loop, so each model is compared with every same-id sibling.
			for (ComModel comModel : comModels) {
				if (isDuplicate(comModel, comModels)) {
					ComModelFileUtils.deleteModelFiles(comModel);
				} else {
					validComModels.add(comModel);
					localStore.saveLocalInfo(comModel);
				}
			}

		}
		return validComModels;
	}

	/**
	 * Returns true when another same-id model in the list wins the ComModelFileUtils.isRemoteNewer
	 * check against this one. Two same-id models that both fail that check are both kept.
	 */
	private boolean isDuplicate(ComModel model, List<ComModel> modelList) {
		if (model == null || modelList == null)
			return false;
		for (ComModel compare : modelList) {
			// Identity comparison skips the model itself, which is always in the list.
			if (model != compare) {
				if (model.id.equals(compare.id)) {
					if (ComModelFileUtils.isRemoteNewer(compare.version,
							model.version)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isValid(ComModel model) {
		return model != null && model.isValid();
	}

	/**
	 * The model's fields are filled inside the unzip callbacks, so callers judge the result with
	 * isValid after this returns.
	 */
	public static ComModel buildModelFromZip(String comFileDir, String zipFileName) {
		ComLog.logDebug("makeComModelFromLocalFile");
		final String zipFilePath = comFileDir + File.separator + zipFileName;
		// The MD5 is taken from the zip before extraction and stored on the model on success.
		final String md5 = ComMd5Util.getFileMd5(zipFilePath);
		// The extraction directory is the zip name without its last extension, e.g. dir "/run" and
		// "map.v2.zip" give "/run/map.v2".
		final String comFileUnzipDir = comFileDir + File.separator
				+ zipFileName.substring(0, zipFileName.lastIndexOf('.'));
		final ComModel comModel = new ComModel();
		ZipUtils.unzip(zipFilePath, comFileDir, "config.txt",
				new UnzipCallback() {
					@Override
					public void onFailure() {
						ComLog.logError("makeComModelFromLocalFile onUnzipErr "
								+ zipFilePath);
						// On failure only the id is set; whether the model then counts as valid is
						// left to ComModel.isValid.
						comModel.id = "error_component_id";
					}

					@Override
					public void onSuccess() {
						ComLog.logDebug("UnZip onSuccess");
						String configFilePath = comFileDir + "config.txt";
						comModel.createFromJsonConfigPath(configFilePath);
						comModel.zippedFilePath = zipFilePath;
						comModel.setMd5(md5);
						comModel.executeFilePath = comFileUnzipDir;
						comModel.apkFilePath = comModel.executeFilePath
								+ "/com.apk";
						// so库自适应
						if (!TextUtils.isEmpty(comModel.nativeLibPath)) {
							comModel.nativeLibPath = comModel.executeFilePath
									+ File.separator + comModel.nativeLibPath;
							if (CPUFeatures.getCpuFamily().equals("ARM")) {
								comModel.nativeLibPath += File.separator + "armeabi";
							}
						}

						// web路径更新
						if (!TextUtils.isEmpty(comModel.webTemplatePath)) {
							comModel.webTemplatePath = comModel.executeFilePath
									+ File.separator + comModel.webTemplatePath;
						}
						// The extracted config is removed once parsed, because the model now
						// carries its contents.
						ComFileUtils.deleteFile(configFilePath);
						comModel.setComStatus(ComStatus.LOADED);

						comModel.setOnUse(true);
					}
				});
		return comModel;
	}

	/*
	 * 安装PendingZips 安装后并解压缩，之后删除PendingZips，移动至ComRunning
	 */
	public boolean installPendingZips(Context context, ComLocalStore localComModelStore) {
		// Zips are read from the install (pending) directory and placed in the running directory.
		final String pendingPath = ComPathUtils.getInstallDir(context);
		final String runningPath = ComPathUtils.getRunningDir(context);
		final File installFile = new File(pendingPath);
		if (!installFile.exists() || !installFile.isDirectory()) {
			// Returns false only when the pending directory is missing, not a directory, or cannot
			// be listed; otherwise it returns true even if every zip fails.
			return false;
		}
		final String[] zipFiles = installFile.list(zipFilter);
		if (zipFiles == null) {
			return false;
		}

		List<ThemeMapPackageInfo> updates = localComModelStore.getRemoteComponents();

		for (int i = 0; i < zipFiles.length; i++) {
			String zipFileName = zipFiles[i];
			final String pendingFilePath = pendingPath + File.separator + zipFileName;
			final String runningFilePath = runningPath + File.separator + zipFileName;

			// A failed copy leaves the pending zip in place and skips it.
			boolean result = ComFileUtils.copyFile(pendingFilePath,
					runningFilePath);
			if (!result) {
				// 安装失败
				ComLog.logError("com update copy failed from " + pendingFilePath
						+ " to: " + runningFilePath);
				continue;
			}
			// The pending copy is deleted before the MD5 check, so a zip that fails the check is
			// gone from both directories.
			ComFileUtils.deleteFile(pendingFilePath);
			if (!checkMd5(runningFilePath, updates)) {
				ComLog.logError("com update check md5 failed " + runningFilePath);
				ComFileUtils.deleteFile(runningFilePath);
				continue;
			}
			// Built from the running directory, so its paths point at the installed copy.
			ComModel comModel = buildModelFromZip(runningPath, zipFileName);
			if (isValid(comModel)) {
				localComModelStore.saveUpdateInfo(comModel);
			}
		}

		return true;
	}

	/**
	 * Passes when the file matches the MD5 of any remote package, not one tied to this file's
	 * name. With no remote package info, every file fails.
	 */
	private boolean checkMd5(String runningFilePath, List<ThemeMapPackageInfo> updates) {
		if (updates == null || updates.isEmpty()) {
			return false;
		}
		for (ThemeMapPackageInfo pkgInfo : updates) {
			if (ComMd5Util.verifyMd5(runningFilePath, pkgInfo.md5)) {
				return true;
			}
		}
		return false;
	}

}
