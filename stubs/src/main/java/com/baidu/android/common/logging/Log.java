package com.baidu.android.common.logging;

/**
 * Stands in for the vendor's common logging library: hands the calls on to android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
