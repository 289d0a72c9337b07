package com.baidu.walknavi.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of walk navigation, kept in their own preferences file.
 */
public class PreferenceHelper {
    private static PreferenceHelper sInstance;

    private final SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("walknavi", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean putInt(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }
}
