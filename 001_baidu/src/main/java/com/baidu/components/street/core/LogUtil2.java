package com.baidu.components.street.core;

import android.util.Log;

/**
 * 街景的日志，isDebug 为 false 时只输出错误
 */
public class LogUtil2 {

    private static final String TAG = "Streetscape";

    public static boolean isDebug = false;

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
