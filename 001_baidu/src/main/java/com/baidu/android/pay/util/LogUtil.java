package com.baidu.android.pay.util;

import android.util.Log;

/**
 * Log output of the pay screens under the tag "BaiduPay" unless one is given.
 */
public final class LogUtil {

    private static final String TAG = "BaiduPay";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void errord(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * Logs the method that called it.
     */
    public static void mark() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }
}
