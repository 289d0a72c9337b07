package com.baidu.http.async;

import org.apache.http.HttpResponse;

/**
 * 接收HttpRequestTask一次请求的各个阶段
 */
public interface ResponseHandler {

    void sendStartMessage();

    void sendResponseMessage(HttpResponse response);

    void sendFinishMessage();

    void sendFailureMessage(Throwable error, String content);

    void sendFailureMessage(Throwable error, byte[] content);
}
