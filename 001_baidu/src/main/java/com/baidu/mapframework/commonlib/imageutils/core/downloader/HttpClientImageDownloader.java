/*
 * Downloads an image with the Apache HttpClient. getStreamFromNetwork wraps the URI in a GET
 * request, doConnect runs it on a new client and buffers the body, and the caller gets an
 * in-memory stream or null. Nothing is kept between calls: each request creates its own client and
 * shuts it down.
 */
package com.baidu.mapframework.commonlib.imageutils.core.downloader;

import com.baidu.mapframework.commonlib.httpapi.HttpUtils;
import com.baidu.platform.comapi.MapSdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 使用HttpClient实现的图片下载器
 */
public class HttpClientImageDownloader extends ImageDownloader {
	/**
	 * Connect timeout in milliseconds, 15 seconds; doConnect reads it on every call, so a subclass
	 * change applies to the next request.
	 */
	protected int mConnectTimeout = 15000;
	/**
	 * Socket read timeout in milliseconds, also 15 seconds.
	 */
	protected int mSocketTimeout = 15000;

	/**
	 * Builds a new client for every request, with HTTP/1.1, UTF-8 content charset, both timeouts
	 * in milliseconds and the proxy settings for the app context.
	 */
	protected HttpResponse doConnect(HttpUriRequest request) throws Exception {
		BasicHttpParams mHttpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(mHttpParams, "utf-8");
		HttpConnectionParams.setConnectionTimeout(mHttpParams, mConnectTimeout);
		HttpConnectionParams.setSoTimeout(mHttpParams, mSocketTimeout);

		HttpUtils.fillProxy(MapSdk.getContext(), mHttpParams);

		DefaultHttpClient client = new DefaultHttpClient(mHttpParams);
		// Retries a failed request up to two times, even when the request had already been sent.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));

		try {
			HttpResponse httpResponse = client.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// Reads the body fully into memory here because the finally block shuts down the
				// connection manager, which would close a streaming body before the caller reads
				// it.
				httpResponse.setEntity(new BufferedHttpEntity(entity));
			}

			return httpResponse;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected InputStream getStreamFromNetwork(URI imageUri) throws IOException {
		HttpUriRequest request = new HttpGet(imageUri);
		HttpResponse response;
		InputStream stream = null;
		try {
			response = doConnect(request);

			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			stream = bufHttpEntity.getContent();
		} catch (Exception e) {

		}

		// Any exception from connecting or reading is caught and leaves stream null, so callers
		// must handle a null result.
		return stream;
	}

}
