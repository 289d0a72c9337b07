package com.baidu.mapframework.commonlib.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 接收 AsyncHttpClient 一次请求的结果。应答在后台线程读完，回调在创建本对象的线程
 * （有 Looper 时）上执行，否则直接在后台线程上执行。状态码 300 及以上算失败。
 * 每次请求最后都回调 onFinish。
 */
public class AsyncHttpResponseHandler {

    private final Handler mHandler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        mHandler = looper == null ? null : new Handler(looper);
    }

    /**
     * 成功时收到的应答文本
     */
    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }

    /**
     * 在回调线程上处理失败
     */
    protected void handleFailureMessage(Throwable error, String content) {
        onFailure(error, content);
    }

    protected void handleSuccessMessage(int statusCode, Header[] headers, String content) {
        onSuccess(content);
    }

    /**
     * 在后台线程读出应答，再把结果交给回调线程。子类按需要换成其他格式。
     */
    void sendResponseMessage(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        final String content = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        final int statusCode = status.getStatusCode();
        final Header[] headers = response.getAllHeaders();
        if (statusCode >= 300) {
            sendFailureMessage(new HttpResponseException(statusCode, status.getReasonPhrase()), content);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    handleSuccessMessage(statusCode, headers, content);
                }
            });
        }
    }

    /**
     * 请求没有得到应答，如连不上或超时
     */
    void sendFailureMessage(final Throwable error, final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                handleFailureMessage(error, content);
            }
        });
    }

    void sendFinishMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    protected void post(Runnable runnable) {
        if (mHandler == null) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
