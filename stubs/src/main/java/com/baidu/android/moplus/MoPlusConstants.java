package com.baidu.android.moplus;

import android.content.Context;

/**
 * Stand-in for the device-service SDK: there is no such service here, starting it does nothing.
 */
public class MoPlusConstants {

    public static void startService(Context context) {
    }
}
