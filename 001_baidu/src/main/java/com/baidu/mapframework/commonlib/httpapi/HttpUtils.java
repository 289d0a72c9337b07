package com.baidu.mapframework.commonlib.httpapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * HttpClient 的公共设置
 */
public class HttpUtils {

    /**
     * 移动网络下，若系统设了代理（如 wap 接入点），请求经这个代理发出
     */
    @SuppressWarnings("deprecation")
    public static void fillProxy(Context context, HttpParams params) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return;
        }
        String host = Proxy.getHost(context);
        int port = Proxy.getPort(context);
        if (!TextUtils.isEmpty(host) && port > 0) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }
    }
}
