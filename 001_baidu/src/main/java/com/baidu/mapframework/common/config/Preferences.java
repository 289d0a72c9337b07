package com.baidu.mapframework.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * A named store of settings, kept in SharedPreferences; every write is saved at once.
 */
public class Preferences {
    private final SharedPreferences prefs;

    private Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The app's default store.
     */
    public static Preferences build(Context context) {
        return new Preferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static Preferences build(Context context, String name) {
        return new Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean removeKey(String key) {
        return prefs.edit().remove(key).commit();
    }

    public boolean clear() {
        return prefs.edit().clear().commit();
    }
}
