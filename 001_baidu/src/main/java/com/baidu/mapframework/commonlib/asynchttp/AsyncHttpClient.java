package com.baidu.mapframework.commonlib.asynchttp;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 客户端：请求在线程池中执行，结果交给 AsyncHttpResponseHandler
 */
@SuppressWarnings("deprecation")
public class AsyncHttpClient {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final DefaultHttpClient mHttpClient;

    public AsyncHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        mHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * 连接和读取的超时，毫秒
     */
    public void setTimeout(int timeout) {
        HttpParams params = mHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        sendRequest(new HttpGet(url), responseHandler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String query = params.getParamString();
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        get(url, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(params.getEntity());
        sendRequest(post, responseHandler);
    }

    /**
     * @param contentType 为 null 时用 entity 自带的类型
     */
    public void post(Context context, String url, HttpEntity entity, String contentType,
                     AsyncHttpResponseHandler responseHandler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        sendRequest(post, responseHandler);
    }

    private void sendRequest(final HttpUriRequest request, final AsyncHttpResponseHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = mHttpClient.execute(request);
                    handler.sendResponseMessage(response);
                } catch (IOException e) {
                    request.abort();
                    handler.sendFailureMessage(e, null);
                } catch (RuntimeException e) {
                    request.abort();
                    handler.sendFailureMessage(e, null);
                } finally {
                    handler.sendFinishMessage();
                }
            }
        });
    }
}
