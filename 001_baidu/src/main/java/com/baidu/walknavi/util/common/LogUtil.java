package com.baidu.walknavi.util.common;

import android.util.Log;

/**
 * The log of walk navigation.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
