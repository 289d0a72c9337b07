/*
 * Removes a component's zip package and execute directory on a background thread. uninstall
 * rejects components that are launching or running by calling back STATUS_ERROR on the caller's
 * thread. Otherwise it queues a runnable on one static single-thread executor shared by all
 * Uninstaller instances. The runnable deletes the files and reports the outcome through the
 * callback, then sets the model status to INSTALLED whatever the outcome was.
 */
package com.baidu.mapframework.component.comcore.c;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComUsageReporter;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtils;
import com.baidu.mapframework.component.comcore.util.ComLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 组件卸载器
 */
public final class Uninstaller {

	private static Executor executor;
	protected UninstallRunnable task;

	/**
	 * 删除文件，在卸载线程中执行
	 */
	private void deleteFiles(ComModel model, UninstallCallback callback) {
		try {
			String comZipPath = model.getZippedFilePath();
			String comExecuteDir = model.getExecuteDirectory();
			// This is an error only when both paths are empty; if just one is set, both deletes
			// are still attempted.
			if (TextUtils.isEmpty(comZipPath)
					&& TextUtils.isEmpty(comExecuteDir)) {
				callback.onError(UninstallError.DELETE_ERROR);
			} else {
				// 先删除压缩包
				ComFileUtils.deleteFile(comZipPath);
				// 再删除执行目录
				ComFileUtils.deleteDirectory(comExecuteDir);
				callback.onSuccess();
				// Saves status -1 for the model with the usage reporter, after the callback has
				// already been told of success.
				ComUsageReporter.getInstance().saveComStatus(model, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(UninstallError.DELETE_ERROR);
		}
	}

	/**
	 * 卸载组件，启动中或运行中的组件返回状态错误
	 */
	public void uninstall(ComModel model, final UninstallCallback callback) {
		if (model.getComStatus().compareTo(ComStatus.LAUNCHING) == 0
				|| model.getComStatus().compareTo(ComStatus.RUNNING) == 0) {
			callback.onError(UninstallError.STATUS_ERROR);
		} else {
			ComLog.logDebug("uninstall " + model.id);
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
			task = new UninstallRunnable(model, callback);
			executor.execute(task);
		}
	}

	protected class UninstallRunnable implements Runnable {

		final UninstallCallback callback;
		final ComModel model;

		public UninstallRunnable(ComModel model, UninstallCallback callback) {
			this.model = model;
			this.callback = callback;
		}

		@Override
		public void run() {
			deleteFiles(model, callback);
			model.setComStatus(ComStatus.INSTALLED);
		}
	}
}
