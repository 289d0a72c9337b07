/*
 * Base for installers whose work runs off the caller's thread. install queues a runnable on one
 * static single-thread executor shared by every Installer, so runs from all subclasses execute one
 * at a time in submission order. Each run calls the subclass's doInstall, then the completion
 * listener, then starts a config list fetch if Wi-Fi is connected.
 */
package com.baidu.mapframework.component.comcore.b;

import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.manager.ComDownloadManager;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 组件安装器，具体安装动作需要在子类中实现
 */
public abstract class Installer {

	/**
	 * 安装线程，所有安装动作都在同一线程中执行
	 */
	private static Executor executor;
	protected InstallCompleteListener completeListener;
	InstallRunnable runnable;
	private boolean completed = false;

	protected Installer() {
	}

	public final void install(InstallCallback callback) {
		// Nothing but setCompleted changes this flag; while it is true, calls are dropped without
		// the callback being invoked.
		if (completed) {
			return;
		}
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		// runnable holds only the most recently queued run; earlier runs that are still queued
		// will still execute.
		runnable = new InstallRunnable(callback);
		executor.execute(runnable);
	}

	public final void setCompleteListener(
			InstallCompleteListener callback) {
		this.completeListener = callback;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public abstract List<ComModel> getModels();

	protected abstract void doInstall(InstallCallback callback);

	private class InstallRunnable implements Runnable {

		final InstallCallback callback;

		public InstallRunnable(InstallCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			doInstall(callback);
			if (completeListener != null) {
				completeListener.onComplete();
			}
			if (NetworkUtil.isWifiConnected(MapSdk.getContext())){
				// Its listener ignores status and progress, so the fetch result is not reported
				// back through this installer.
				ComDownloadManager.getInstance().fetchConfigList(new UpdateListener() {
					@Override
					public void onStatus(UpdateStatus status) {
					}

					@Override
					public void onProgress(int progress) {
					}
				});
			}

		}
	}

	public interface InstallCompleteListener {
		void onComplete();
	}
}
