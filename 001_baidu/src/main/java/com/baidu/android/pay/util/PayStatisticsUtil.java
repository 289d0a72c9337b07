package com.baidu.android.pay.util;

import android.content.Context;

/**
 * Statistics of the pay flow. No statistics service is connected, so events and page visits only
 * go to the log.
 */
public final class PayStatisticsUtil {

    private PayStatisticsUtil() {
    }

    public static void onEvent(Context context, String event) {
        onEvent(context, event, "");
    }

    public static void onEvent(Context context, String event, String label) {
        LogUtil.d("stat", "event " + event + " " + label);
    }

    public static void onEventStart(Context context, String event) {
        onEventStart(context, event, "");
    }

    public static void onEventStart(Context context, String event, String label) {
        LogUtil.d("stat", "start " + event + " " + label);
    }

    public static void onEventEnd(Context context, String event) {
        onEventEnd(context, event, "");
    }

    public static void onEventEnd(Context context, String event, String label) {
        LogUtil.d("stat", "end " + event + " " + label);
    }

    public static void onResume(Context context, String page) {
        LogUtil.d("stat", "resume " + page);
    }

    public static void onPause(Context context, String page) {
        LogUtil.d("stat", "pause " + page);
    }
}
