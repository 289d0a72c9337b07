/*
 * An eagerly created singleton that queues download, patch, managed-update, package-install and
 * config-fetch jobs on the shared fixed thread pool and returns at once. For the three jobs that
 * take an UpdateListener, CREATED is reported on the caller's thread before the task is queued, so
 * it comes before anything the task itself reports.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.impl.update.FileUpdateTask;
import com.baidu.mapframework.component.comcore.impl.update.PatchUpdateTask;
import com.baidu.mapframework.component.comcore.impl.update.RemoteComponentUpdater;
import com.baidu.mapframework.component.comcore.impl.update.ThreadPools;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;

/**
 * ComDownloadManager
 */
public final class ComDownloadManager {

	private static ComDownloadManager instance = new ComDownloadManager();

	private ComDownloadManager() {
	}

	public static ComDownloadManager getInstance() {
		return instance;
	}

	public void download(String basePath, String url, String md5Str, UpdateListener listener) {
		this.notifyCreated(listener);
		ThreadPools.fixedPool.execute(new FileUpdateTask(basePath, url, md5Str, listener));

	}

	public void patch(String oldPath, String updatePath, String updateUrl, String updateMd5Hex,
			String oldMd5Hex, String patchMd5Hex, UpdateListener listener) {
		this.notifyCreated(listener);
		// PatchUpdateTask takes the old file's hash before the updated file's hash, so these two
		// arguments are swapped relative to this method's parameter order.
		ThreadPools.fixedPool.execute(new PatchUpdateTask(oldPath, updatePath, updateUrl,
					oldMd5Hex, updateMd5Hex, patchMd5Hex, listener));

	}

	public void downloadWithManager(ComManager manager, String comId, String updatePath,
			String md5Str, String version, UpdateListener listener) {
		this.notifyCreated(listener);
		ThreadPools.fixedPool.execute(new UpdateTask(manager, comId, updatePath, md5Str,
				version, listener));
	}

	public void installFromFile(ComManager manager, String comPath, InstallListener callback) {
		// Unlike the jobs above, no CREATED status is sent before queueing.
		ThreadPools.fixedPool.execute(new PkgInstallRunnable(manager, comPath, callback));
	}

	private void notifyCreated(UpdateListener listener) {
		if (listener != null) {
			listener.onStatus(UpdateStatus.CREATED);
		}
	}
	
	

    public void fetchConfigList(UpdateListener listener) {
        ThreadPools.fixedPool.execute(new RemoteComponentUpdater(listener));
    }
    
}
