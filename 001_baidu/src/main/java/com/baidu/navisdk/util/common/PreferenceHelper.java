package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The navigation SDK's settings, kept in one SharedPreferences file of the application.
 */
public class PreferenceHelper {

    private static final String PREFERENCE_NAME = "navi";

    private static PreferenceHelper sInstance;

    private SharedPreferences mPreferences;

    /**
     * Key names shared by the voice search settings.
     */
    public static class Key {
        public static final String ASR_PROVINCE_ID = "asr_province_id";
        public static final String ASR_CITY_ID = "asr_city_id";
        public static final String ASR_CITY_NAME = "asr_city_name";
    }

    private PreferenceHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }
}
