package com.baidu.baidumaps.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.engine.AppEngine;

/**
 * Registered by the application while it is in the foreground: when the network comes back, the
 * engine's long link is opened again.
 */
public class NetworkListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppEngine.RestartLongLink();
        }
    }
}
