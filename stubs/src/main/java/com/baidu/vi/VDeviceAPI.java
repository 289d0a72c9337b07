package com.baidu.vi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Stands in for the map engine's device-facts layer: answers from the Android system and the
 * context that VIContext keeps.
 */
public final class VDeviceAPI {

    private VDeviceAPI() {
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getAppPackageName() {
        Context context = VIContext.getContext();
        return context != null ? context.getPackageName() : "";
    }

    public static String getAppPackageVersion() {
        Context context = VIContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return getAppPackageVersion();
    }

    /** 0: no network, 1: wifi, 2: mobile */
    public static int getCurrentNetworkType() {
        Context context = VIContext.getContext();
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
