package com.baidu.navisdk.util.common;

import android.content.Context;

/**
 * Statistics events of the navigation SDK. No statistics service is joined, so an event is only
 * logged.
 */
public class BNStatisticsManager {

    public static void onEvent(Context context, String eventId, String label) {
        LogUtil.e("BNStatistics", eventId + ":" + label);
    }
}
