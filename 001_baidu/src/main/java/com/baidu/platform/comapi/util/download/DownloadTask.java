/*
 * Runs one HTTP download on a worker thread and relays its outcome to a ProgressListener. run
 * starts FileDownloader's progress timer, executes the request under the client's retry handler
 * and hands the response to the downloader, which posts EventBus events. The onEventMainThread
 * methods match an event to this task when url ends with its task key, then forward it to the
 * listener. Finished or failed tasks ask DownloadManager to drop them.
 */
package com.baidu.platform.comapi.util.download;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class DownloadTask implements Runnable {

    private ProgressListener listener;
    private String url;
    private int retryCount;

    private AbstractHttpClient httpClient;
    private HttpContext httpContext;
    private HttpUriRequest request;
    private FileDownloader downloader;

    @Override
    public void run() {
        try {
            downloader.startProgressTimer();
            executeRequest();
            downloader.stopProgressTimer();
        } catch (Exception e) {
            downloader.stopProgressTimer();
            // Any exception that escapes the retry loop is reported as reason 0.
            downloader.postError(0);
            e.printStackTrace();
        }
    }

    /**
     * 取消下载请求
     */
    protected void cancel() {
        try {
            // Setting interrupted first stops the copy loop and silences the downloader's events
            // even if abort then throws.
            downloader.setInterrupted(true);
            request.abort();
        } catch (Exception e) {
        }

        EventBus.getDefault().unregister(this);
    }

    private void executeRequest() throws Exception {
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = httpClient.getHttpRequestRetryHandler();
        while (retry) {
            try {
                HttpResponse response = httpClient.execute(request, httpContext);
                downloader.handleResponse(response);
                return; // success!
            } catch (IOException e) {
                cause = e;
                // retryCount is a field, so it keeps counting across passes and the handler sees
                // 1, 2, 3 for successive failures.
                retry = retryHandler.retryRequest(cause, ++retryCount, httpContext);
            } catch (NullPointerException e) {
                // an NPE from HttpClient is treated as a retryable I/O failure
                cause = new IOException("NPE in HttpClient" + e.getMessage());
                retry = retryHandler.retryRequest(cause, ++retryCount, httpContext);
            }
            if (!retry) {
                throw cause;
            }
        }
    }

    public void onEventMainThread(CompleteEvent event) {
        if (url != null && url.endsWith(event.getTaskKey())) {
            listener.onFinish();
            DownloadManager.getInstance().removeTask(url);
        }
    }

    public void onEventMainThread(ErrorEvent event) {
        if (url != null && url.endsWith(event.getTaskKey())) {
            listener.onError(event.getReason());
            DownloadManager.getInstance().removeTask(url);
        }
    }

    public void onEventMainThread(ProgressEvent event) {
        if (url != null && url.endsWith(event.getTaskKey())) {
            listener.onProgress((long) event.getProgress());
        }
    }
}
