/*
 * Runs binary patch jobs on a shared pool of five threads. A PatchTask wraps a PatchRunnable built
 * from the file paths and expected MD5 values, and lets callers adjust the MD5s and listener. On
 * execute, it checks that all three paths are set before queuing the job on the singleton's
 * executor.
 */
package com.baidu.mapframework.component.comcore.impl.patch;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 增量升级管理类
 */
public class PatchManager {

	private final Executor executor;

	private static PatchManager instance = new PatchManager();
	
	public static PatchManager getInstance() {
		return instance;
	}

	protected PatchManager() {
		// Fixed at five threads; further tasks wait in the pool's queue until a thread is free.
		executor = Executors.newFixedThreadPool(5);
	}
	
	public static class PatchTask {

		private PatchRunnable runnable;
		
		public PatchTask(String oldFilePath, String updateFilePath, String patchFilePath,
				String oldFileMD5Hex, String updateFileMD5Hex,
				String patchFileMD5Hex) {
			// The listener starts as null, so the WAIT_PATCH_APPLY status sent by the constructor
			// reaches nobody. A listener added later through setListener receives only the
			// statuses sent from run.
			this.runnable = new PatchRunnable(oldFilePath, updateFilePath, patchFilePath,
					oldFileMD5Hex, updateFileMD5Hex, patchFileMD5Hex, null);
		}
		
		public void setPatchMd5(String md5) {
			runnable.setPatchMd5(md5);
		}
		
		public void setUpdateMd5(String md5) {
			runnable.setUpdateMd5(md5);
		}
		
		public void setListener(UpdateListener listener) {
			runnable.setListener(listener);
		}
		
		/**
		 * Only checks that the paths are non-empty; whether the files exist is tested later, when
		 * the runnable runs.
		 */
		private void validateInputs() {
			if (TextUtils.isEmpty(runnable.getOldPath())) {
				throw new IllegalArgumentException("old path not set.");
			}
			if (TextUtils.isEmpty(runnable.getUpdatePath())) {
				throw new IllegalArgumentException("update path not set.");
			}
			if (TextUtils.isEmpty(runnable.getPatchPath())) {
				throw new IllegalArgumentException("patch path not set.");
			}
		}
		
		public PatchRunnable getRunnable() {
			// Throws IllegalArgumentException when a path is missing, so execute fails on the
			// caller's thread and nothing is queued.
			validateInputs();
			return runnable;
		}
		
		public void execute() {
			instance.executor.execute(getRunnable());
		}
	}

}
