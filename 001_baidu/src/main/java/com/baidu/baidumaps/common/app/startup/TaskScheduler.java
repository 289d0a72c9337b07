/*
 * Shared scheduler for ArgsRunnable tasks: execute and schedule pass them to one static pool of
 * three threads, and postDelayedOnMain queues them on the main looper.
 */
package com.baidu.baidumaps.common.app.startup;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

	private static class SchedulerHolder {
		static final TaskScheduler instance = new TaskScheduler();
	}
	
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static TaskScheduler getInstance() {
		return SchedulerHolder.instance;
	}

	private static ScheduledExecutorService executor;

	private TaskScheduler() {
		if (executor == null) {
			executor = new ScheduledThreadPoolExecutor(3);
		}
	}

	public void execute(ArgsRunnable task) {
		executor.execute(task);
	}

	public void schedule(ArgsRunnable task, long delay, TimeUnit unit) {
		executor.schedule(task, delay, unit);
	}
	
	public void postDelayedOnMain(ArgsRunnable task, long delay) {
		mainHandler.postDelayed(task, delay);
	}

	/**
	 * The pool is created only once, with the single instance, so after shutdown any later execute
	 * or schedule is rejected by the pool.
	 */
	public void shutdown() {
		if (executor != null)
			executor.shutdown();
	}

}
