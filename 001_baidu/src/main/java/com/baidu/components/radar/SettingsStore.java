/*
 * Persists boolean flags in the private ComponentSettings preferences file. putFlag writes through
 * the single editor made in the constructor and commits at once, and getFlag returns false for
 * keys never set.
 */
package com.baidu.components.radar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *所有需要保存的值
 *
 */
public class SettingsStore {
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	SettingsStore(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("ComponentSettings", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	void putFlag(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	boolean getFlag(String key) {
		return prefs.getBoolean(key, false);
		
	}
}
