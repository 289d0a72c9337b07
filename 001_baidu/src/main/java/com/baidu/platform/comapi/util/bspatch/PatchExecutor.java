/*
 * Runs patch merges on one pool of five threads, created together with the class and shared by all
 * callers: PatchTaskHolder builds a PatchApplyTask from the paths, md5s and listener, and start
 * hands that task to the pool.
 */
package com.baidu.platform.comapi.util.bspatch;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 增量更新任务执行者
 */
public class PatchExecutor {

	private static PatchExecutor instance = new PatchExecutor();
	private final Executor executor;

	protected PatchExecutor() {
		executor = Executors.newFixedThreadPool(5);
	}

	public static class PatchTaskHolder {

		private PatchApplyTask task;

		public PatchTaskHolder(String oldFilePath, String newFilePath,
				String patchFilePath, String oldFileMD5, String newFileMD5,
				String patchFileMD5, PatchApplyTask.PatchListener listener) {
			this.task = new PatchApplyTask(oldFilePath, newFilePath,
					patchFilePath, oldFileMD5, newFileMD5, patchFileMD5,
					listener);
		}

		public PatchApplyTask getTask() {
			return task;
		}

		/**
		 * Each call submits the same task object again.
		 */
		public void start() {
			instance.executor.execute(getTask());
		}
	}
}
