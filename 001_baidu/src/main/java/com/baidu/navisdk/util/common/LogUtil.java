package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * Log output of the navigation SDK, under the tag the caller gives.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
