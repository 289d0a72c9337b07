package com.baidu.net;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次HTTP请求：子类给出请求，run在调用线程上执行，结果在主线程交给各个监听者；取消后不再回调
 */
public class HttpTask implements Runnable {

    private static final int TIMEOUT_MS = 20 * 1000;

    protected List<HttpTaskListener> listeners = new ArrayList<HttpTaskListener>();

    private volatile boolean cancelled;

    public synchronized boolean submit(HttpTaskListener listener) {
        return listeners.add(listener);
    }

    public synchronized void setListener(HttpTaskListener listener) {
        listeners.add(listener);
    }

    public List<HttpTaskListener> getListeners() {
        return listeners;
    }

    public void cancel() {
        cancelled = true;
    }

    public HttpUriRequest createHttpRequest() {
        return null;
    }

    public void configureClient(AbstractHttpClient client) {
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
    }

    @Override
    public void run() {
        int statusCode = -1;
        String content = null;
        DefaultHttpClient client = new DefaultHttpClient();
        configureClient(client);
        try {
            HttpResponse response = client.execute(createHttpRequest());
            statusCode = response.getStatusLine().getStatusCode();
            content = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            statusCode = -1;
        } finally {
            client.getConnectionManager().shutdown();
        }
        final int code = statusCode;
        final String body = content;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    for (HttpTaskListener listener : getListeners()) {
                        listener.onTaskResult(HttpTask.this, code, body);
                    }
                }
            }
        });
    }
}
