/*
 * Debug preference screen that loads its preferences from a raw resource. It copies changes to the
 * page-name and page-velocity switches into the shared SettingEntity fields.
 */
package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.baidu.navisdk.R;

public class DebugSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private SettingEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.raw.cruiser_pass);
		entity = SettingEntity.getInstance(this);
		findPreference("page_name_display")
				.setOnPreferenceChangeListener(this);
		findPreference("show_page_velocity")
				.setOnPreferenceChangeListener(this);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if ("page_name_display".equals(key)) {
			// newValue is cast to Boolean, so both keys must be boolean preferences. Returning
			// true lets the preference keep the new value.
			entity.showPageName = (Boolean)newValue;
		}else if("show_page_velocity".equals(key)){
			entity.showPageVelocity = (Boolean)newValue;
		}
		return true;
	}
}
