package com.baidu.navisdk.util.common;

import android.content.Context;

import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * The distribution channel the app was built for, as the platform reports it.
 */
public class MarketChannelHelper {

    private static MarketChannelHelper sInstance;

    public static synchronized MarketChannelHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MarketChannelHelper();
        }
        return sInstance;
    }

    public String getChannelID() {
        return SysOSAPIv2.getInstance().getChannel();
    }
}
