package com.baidu.net;

/**
 * 接收HttpTask的结果：statusCode为-1表示请求没有得到响应，此时content为null
 */
public interface HttpTaskListener {

    void onTaskResult(HttpTask task, int statusCode, String content);
}
