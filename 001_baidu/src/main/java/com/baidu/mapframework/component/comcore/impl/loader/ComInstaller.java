/*
 * Verifies a component zip against its expected MD5, unzips it into the model's execute directory,
 * and saves the model to the local store. install marks the model INSTALLING and queues an
 * InstallTask on one static single-thread executor shared by all ComInstaller instances. It
 * refuses with STATUS_ERROR if the model is already installing or running. installSync runs the
 * same task on the caller's thread, without that check or the status change. Progress and failures
 * go to the InstallListener.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.b.InstallError;
import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.impl.manager.ComLocalStore;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.mapframework.component.comcore.util.ZipUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ComInstaller {

	/**
	 * Created on the first successful install if it has not been set before.
	 */
	ComLocalStore modelStore;

	private static Executor executor;
	protected ComInstaller.InstallTask task;

	/**
	 * 校验、解压、安装等操作都在同一个安装线程中完成
	 */
	public void install(
			final ComModel model, final InstallListener callback) {
		// The check and the INSTALLING update both happen on the caller's thread, so an install
		// call made after this one is refused until the status changes.
		if (model.getComStatus().compareTo(ComStatus.INSTALLING) == 0 ||
				model.getComStatus().compareTo(ComStatus.RUNNING) == 0 ) {
			callback.onError(InstallError.STATUS_ERROR);
		} else {
			model.setComStatus(ComStatus.INSTALLING);
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
			task = new InstallTask(model, callback);
			executor.execute(task);
		}
	}

	public void installSync(
			final ComModel model, final InstallListener callback) {
			InstallTask runnable = new InstallTask(model, callback);
			runnable.run();
	}

	/**
	 * 解压时调用者只需要传入一个zip包路径和目标文件夹路径
	 */
	private boolean unzip(final String sourcePath, final String desPath,
			final InstallListener callback) {
		// A one-element array lets the anonymous callback set the result. It is read as soon as
		// ZipUtils.unzip returns, so it is true only if onSuccess ran before that return.
		final boolean[] unzipped = new boolean[1];
		ZipUtils.unzip(sourcePath, desPath,
				new ZipUtils.Unzipper.UnzipCallback() {
					@Override
					public void onSuccess() {
						unzipped[0] = true;
						callback.onPath(desPath);
						// The listener sees INSTALLED before the task marks the model INSTALLED
						// and saves it to the store.
						callback.onStatus(ComStatus.INSTALLED);
					}

					@Override
					public void onFailure() {
						ComLog.logError("unzip com files failed, form "
								+ sourcePath + " to " + desPath);
						callback.onError(InstallError.UNZIP_ERROR);
					}
				});
		return unzipped[0];
	}

	/**
	 * 安装动作，内部包括校验和解压两个步骤的执行
	 */
	protected class InstallTask implements Runnable {

		final InstallListener callback;
		final ComModel model;

		final String zipPath;
		final String executeDir;
		final String md5;

		public InstallTask(ComModel model, InstallListener callback) {
			this.model = model;
			this.zipPath = model.getZippedFilePath();
			this.executeDir = model.getExecuteDirectory();
			this.md5 = model.getMd5();
			this.callback = callback;
		}

		@Override
		public void run() {
			ComPerformanceMonitor.getInstance().addStartTime(model.id, "ComInstall", System.currentTimeMillis());
			if (!checkMd5(zipPath, md5)) {
				ComLog.logError("install com check md5 failed: " + model.id);
				callback.onError(InstallError.CHECK_ERROR);
			} else {
				if (!unzip(zipPath, executeDir, callback)) {
					// Status is not changed here; as after a CHECK_ERROR, resetting it is left to
					// the listener.
					return;
				}
				// Set once unzip returns after onSuccess was called.
				model.setComStatus(ComStatus.INSTALLED);
                if (modelStore == null){
                    modelStore = new ComLocalStore();
                }
                modelStore.saveLocalInfo(model);
                // An end time is recorded only on success; failed runs leave only a start time.
                ComPerformanceMonitor.getInstance().addEndTime(model.id, "ComInstall", System.currentTimeMillis());
            }
        }

        /**
		 * 文件md5校验
		 * 
		 * @return 校验是否通过
		 */
		private boolean checkMd5(String sourcePath, String md5) {
			String zipMd5 = ComMd5Util.getFileMd5(sourcePath);
			// Reports the computed hash first and the expected one second, before they are
			// compared.
			callback.onMd5(zipMd5, md5);
			// Fails if either hash is empty; case is ignored, so ABC123 matches abc123.
			return (!TextUtils.isEmpty(md5)) && (!TextUtils.isEmpty(zipMd5))
					&& zipMd5.equalsIgnoreCase(md5);

		}
	}
}
