package com.baidu.baidumaps.share.carconnect.bluetooth;

import android.util.Log;

/**
 * Log of the send-to-car bluetooth link.
 */
class BtLogger {
    private static final String TAG = "CarConnect";

    static void info(String msg) {
        Log.i(TAG, msg);
    }

    static void warn(String msg) {
        Log.w(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
