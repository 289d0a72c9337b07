/*
 * Process-wide holder of two executors: a single-thread executor that runs tasks one at a time in
 * submission order, and a small pool for parallel work. Both wrap each Runnable in a PriorityTask
 * that runs it at the lowest thread priority and swallows any Throwable.
 */
package com.baidu.baidumaps.common.util;

import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private Executor singleExecutor;
	private ThreadPoolExecutor poolExecutor;

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * makes that thread-safe.
	 */
	static class SingletonHolder {
		static final TaskExecutor instance = new TaskExecutor();
	}

	public static TaskExecutor getInstance() {
		return SingletonHolder.instance;
	}

	private TaskExecutor() {
		ThreadFactory logThreadFactory = Executors.defaultThreadFactory();
		singleExecutor = Executors.newSingleThreadExecutor(logThreadFactory);

		// Two core threads and up to three in all, with extra threads ending after 5 s idle, and a
		// queue of 15. When three threads are busy and 15 tasks wait, the next task runs on the
		// submitting thread.
		poolExecutor = new ThreadPoolExecutor(2, 3, 5, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(15),
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public void execute(final Runnable run) {
		// Created with no arguments, so runTask receives an empty array.
		singleExecutor.execute(new PriorityTask() {
			@Override
			public void runTask(Object... args) {
				run.run();
			}
		});
	}

	public void executeOnPool(final Runnable run) {
		poolExecutor.execute(new PriorityTask() {
			@Override
			public void runTask(Object... args) {
				run.run();
			}
		});
	}

	public static abstract class PriorityTask implements Runnable {
		private Object[] args;

		public PriorityTask(Object... args) {
			this.args = args;
		}

		@Override
		final public void run() {
			// This lowers the priority of whichever thread runs the task, including the submitting
			// thread under CallerRunsPolicy. The priority is restored afterwards.
			final int oldPriority = Process.getThreadPriority(Process.myTid());
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
			try {
				// Any Throwable from the task is caught here, so failures never reach the executor
				// or the caller.
				runTask(args);
			} catch (Throwable e) {
				// do nothing
			} finally {
				Process.setThreadPriority(oldPriority);
			}
		}

		public abstract void runTask(Object... args);
	}
}
