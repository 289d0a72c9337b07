/*
 * Broadcast receiver that, for any broadcast it gets, starts the class f as a service through the
 * application context, but only when the newer guide dialog style is active and push is enabled.
 */
package com.baidu.mapframework.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.location.f;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;

public class LocationStartListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        boolean isNewerGuideDialog = DialogStyleDefaults.isNewerGuideDialog(ctx);
        // Both checks must pass, and the intent's action is never read.
        if (isNewerGuideDialog && (PushPreferences.getInstance(ctx).isPushEnabled())) {
            Intent serviceIntent = new Intent(ctx, f.class);
            ctx.getApplicationContext().startService(serviceIntent);
        }
    }

}
