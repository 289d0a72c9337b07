package com.baidu.android.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver to finish the activity when the exit broadcast is received.
 * 
 */
class BaseExitReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    /**
     * To exit when receive broadcast.
     */
    BaseExitReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the exit action is handled, and only activities marked as belonging to the pay SDK
        // finish.
        if ("com.baidu.android.pay.EXIT".equals(intent.getAction())) {
            if (activity.mBelongPaySdk) {
                activity.finish();
            }
        }
    }
}
