package com.baidu.sapi2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the sign-in SDK's helpers.
 */
public class SapiUtils {

    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Any user name that is not empty; the stand-in knows no other rule.
     */
    public static boolean isValidUsername(String username) {
        return username != null && username.length() > 0;
    }
}
