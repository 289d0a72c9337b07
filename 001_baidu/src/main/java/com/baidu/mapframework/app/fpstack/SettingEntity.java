package com.baidu.mapframework.app.fpstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The page stack's debug settings. DebugSettingActivity keeps them in the default preferences
 * and changes them here as they change.
 */
public class SettingEntity {
    private static SettingEntity instance;

    public boolean showPageName;
    public boolean showPageVelocity;

    public static synchronized SettingEntity getInstance(Context context) {
        if (instance == null) {
            instance = new SettingEntity();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            instance.showPageName = prefs.getBoolean("page_name_display", false);
            instance.showPageVelocity = prefs.getBoolean("show_page_velocity", false);
        }
        return instance;
    }
}
