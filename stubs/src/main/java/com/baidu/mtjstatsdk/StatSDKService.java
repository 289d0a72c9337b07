package com.baidu.mtjstatsdk;

import android.content.Context;

/**
 * Stand-in for the statistics SDK: nothing is collected or sent.
 */
public class StatSDKService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel, String appKey) {
    }
}
