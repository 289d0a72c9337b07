/*
 * Stores, per promotion id, the Unix second at which it was last shown, in the app's private
 * "operate_pref" preferences.
 */
package com.baidu.baidumaps.promote.operate;

import android.content.Context;
import android.content.SharedPreferences;

public class OperatePrefs {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor = null;

    private OperatePrefs(Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("the context is null");
        }
        // Mode 0 is the private mode. Every getInstance call builds a new wrapper over the same
        // preference file.
        this.prefs = context.getSharedPreferences(name, 0);
    }

    public static OperatePrefs getInstance(Context context) {
        return new OperatePrefs(context, "operate_pref");
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    /**
     * Reads an int and widens it to long, so callers can subtract it from an int timestamp without
     * narrowing.
     */
    public long getValue(String id, int defValue) {
        int value = prefs.getInt(id, defValue);
        return value;
    }

    public boolean saveValue(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
