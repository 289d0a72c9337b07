package com.baidu.platform.comapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /** 网络模式：无网络 */
    public static final String NET_MODE_NONE = "0";
    /** 网络模式：WiFi（与 ConnectivityManager.TYPE_WIFI 相同） */
    public static final String NET_MODE_WIFI = "1";
    /** 网络模式：移动网络 */
    public static final String NET_MODE_MOBILE = "2";

    /**
     * The address with its scheme, host and port swapped for the server that the system property
     * names (e.g. "http://127.0.0.1:8080"); unchanged while the property is unset.
     */
    public static String toServer(String url, String property) {
        String server = System.getProperty(property);
        return server != null && server.length() > 0 ? url.replaceFirst("^[a-zA-Z]+://[^/?]+", server) : url;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** WiFi 是否打开（不论是否已连接） */
    public static boolean isWifiState(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** "0" 无网络，"1" WiFi，"2" 移动网络 */
    public static String getCurrentNetMode(Context context) {
        if (!isNetworkAvailable(context)) {
            return NET_MODE_NONE;
        }
        return isWifiConnected(context) ? NET_MODE_WIFI : NET_MODE_MOBILE;
    }
}
