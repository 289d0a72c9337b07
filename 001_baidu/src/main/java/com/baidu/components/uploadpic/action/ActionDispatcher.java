package com.baidu.components.uploadpic.action;

import com.baidu.net.HttpTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程池中执行请求
 */
public class ActionDispatcher {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void dispatch(HttpTask task) {
        executor.execute(task);
    }
}
