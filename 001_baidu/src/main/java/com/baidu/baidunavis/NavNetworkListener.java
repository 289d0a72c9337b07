package com.baidu.baidunavis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.NetworkUtils;

/**
 * Follows the network while the navigation engine runs: when the device is back online the
 * navigation map fetches what it missed.
 */
public class NavNetworkListener {

    private static NavNetworkListener sInstance = null;

    private Context mContext = null;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                BNMapController.getInstance().UpdataBaseLayers();
            }
        }
    };

    public static synchronized NavNetworkListener getInstance() {
        if (sInstance == null) {
            sInstance = new NavNetworkListener();
        }
        return sInstance;
    }

    public synchronized void registNetworkTypeChangeEvent(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unregistNetworkTypeChangeEvent() {
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
        }
    }
}
