package com.baidu.platform.comapi.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
