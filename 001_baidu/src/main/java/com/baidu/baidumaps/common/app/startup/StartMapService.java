/*
 * An IntentService that, for each intent it handles, starts WelcomeScreen with the MAIN action and
 * the launcher-origin extra set to true.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.WelcomeScreen;

public class StartMapService extends IntentService {
    public StartMapService() {
        super("StartMapService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent mapIntent = new Intent(this, WelcomeScreen.class);
        mapIntent.setAction("android.intent.action.MAIN");
        mapIntent.putExtra(BaiduMapApplication.fromLauncherKey, true);
        // Android requires this new-task flag when an activity is started from a service context.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mapIntent);
    }
}
