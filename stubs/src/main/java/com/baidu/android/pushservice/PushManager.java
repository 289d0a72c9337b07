package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK: there is no push service here, starting and stopping do nothing.
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
