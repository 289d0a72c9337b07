/*
 * Two shared executors: a fixed pool of two threads, and a single-thread executor that runs queued
 * tasks in submission order.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static final int poolSize = 2;

    public static final Executor fixedPool = Executors.newFixedThreadPool(poolSize);

    public static final Executor singlePool = Executors.newSingleThreadExecutor();

}
