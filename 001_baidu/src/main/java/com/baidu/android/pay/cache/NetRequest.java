package com.baidu.android.pay.cache;

import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One HTTP request to the wallet's servers. The address is kept as built; when the system
 * property SERVER_PROPERTY is set (e.g. "http://127.0.0.1:8080"), its scheme, host and port
 * replace those of the address when the request is sent.
 */
public class NetRequest {

    public static final String SERVER_PROPERTY = "com.baidu.android.pay.server";

    private final ResType type;
    private final String url;
    private ResMethod method = ResMethod.get;
    private List params;
    private boolean submitSecurely;
    private boolean persistent;
    private int retryCount;
    private int priority;
    private long cacheTime;

    public NetRequest(ResType type, String url) {
        this.type = type;
        this.url = url;
    }

    public NetRequest setMethod(ResMethod method) {
        this.method = method;
        return this;
    }

    public NetRequest setParams(List params) {
        this.params = params;
        return this;
    }

    public NetRequest setSubmitSecurely(boolean submitSecurely) {
        this.submitSecurely = submitSecurely;
        return this;
    }

    public NetRequest setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public NetRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public NetRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NetRequest setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public ResType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public ResMethod getMethod() {
        return method;
    }

    public List getParams() {
        return params;
    }

    /**
     * The params as "a=1&b=2", values URL-encoded.
     */
    public String encodeParams() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Object o : params) {
                    NameValuePair pair = (NameValuePair) o;
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                    if (pair.getValue() != null) {
                        sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * Sends the request, trying again up to the retry count when the connection fails, and gives
     * the body of a 200 answer.
     */
    public byte[] load() throws CacheException {
        CacheException failure = null;
        for (int i = 0; i <= retryCount; i++) {
            try {
                return send();
            } catch (IOException e) {
                failure = new CacheException(CacheException.NET_ERROR, String.valueOf(e.getMessage()));
            }
        }
        throw failure;
    }

    public String execute() throws CacheException {
        try {
            return new String(load(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] send() throws IOException, CacheException {
        String address = NetworkUtil.toServer(url, SERVER_PROPERTY);
        String query = encodeParams();
        if (method == ResMethod.get && query.length() > 0) {
            address = address + (address.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (method == ResMethod.post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new CacheException(CacheException.RESOLVE_ERROR, "HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
