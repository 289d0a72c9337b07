package com.baidu.mapframework.commonlib.httpapi;

import android.content.Context;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.util.Arrays;

/**
 * 同步的 HTTP 接口：建请求、执行，再把应答交给子类解析
 */
@SuppressWarnings("deprecation")
public abstract class AbstractHttpApi {

    private static final int TIMEOUT = 30 * 1000;

    private final DefaultHttpClient mHttpClient;
    private final String mClientVersion;

    public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion) {
        mHttpClient = httpClient;
        mClientVersion = clientVersion;
    }

    /**
     * 可在多个线程中共用的客户端，带超时和代理设置
     */
    public static DefaultHttpClient createHttpClient(Context context) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpUtils.fillProxy(context, params);
        return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    /**
     * @param nameValuePairs 加在 url 之后的查询参数
     */
    public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
        if (nameValuePairs.length > 0) {
            String query = URLEncodedUtils.format(Arrays.asList(nameValuePairs), "UTF-8");
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("client-version", mClientVersion);
        return httpGet;
    }

    protected HttpResponse executeHttpRequest(HttpRequestBase request) throws Exception {
        try {
            return mHttpClient.execute(request);
        } catch (Exception e) {
            request.abort();
            throw e;
        }
    }

    /**
     * 执行请求并用 parser 解析应答
     */
    public abstract BaseObject doHttpRequest(HttpRequestBase request, BaseParser parser, String charset)
            throws Exception;
}
