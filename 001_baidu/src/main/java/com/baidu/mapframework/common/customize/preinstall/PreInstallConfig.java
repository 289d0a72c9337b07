/*
 * Decides on each refreshUpdateState call whether an update is due, keeping a run counter in the
 * map_pre_install preferences store. init must run first, since it opens that store, and it also
 * loads the menu arrays. A disabled main setting flag means no update, and a cycle length of 1 or
 * less means every call updates.
 */
package com.baidu.mapframework.common.customize.preinstall;

import android.content.Context;

import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.customize.defaults.BottomTopMenuArrays;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;

public class PreInstallConfig {
	public static final boolean DEBUG_MODE = false;

	public static final String PREF_NAME = "map_pre_install";

	public static final String KEY_RUN_TIMES = "run_times";

	public static final String KEY_IS_ASK = "isask";

	public static final String KEY_UPDATE_SIZE = "update_size";

	public static final int STATUS_IDLE = 0;

	public static final int STATUS_ACTIVE = 1;

	Preferences prefs = null;

	/**
	 * Stays true until refreshUpdateState first runs.
	 */
	private boolean shouldUpdate = true;

	private PreInstallConfig() {
	}

	static class SingletonHolder {
		static final PreInstallConfig INSTANCE = new PreInstallConfig();
	}

	public static PreInstallConfig getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void init(Context context) {
		prefs = Preferences.build(context, PREF_NAME);
		BottomTopMenuArrays.load(context);
	}

	public void refreshUpdateState(Context context) {
		boolean updateEnabled = DialogStyleDefaults.isSettingTitleMainEnabled(context);
		if (!updateEnabled) {
			shouldUpdate = false;
			return;
		}

		int noUpdateNum = DialogStyleDefaults.getDefaultCount(context);
		if (noUpdateNum <= 0) {
			noUpdateNum = 1;
		}
		if (noUpdateNum == 1) {
			shouldUpdate = true;
			return;
		}

		// Trace with cycle length 3 and a stored count of 0: successive calls read 1, 2, 3. Only
		// the third sets shouldUpdate to true and resets the stored count to 0, so the pattern
		// repeats.
		int runTimes = prefs.getInt(KEY_RUN_TIMES, 0) + 1;
		if (runTimes == noUpdateNum) {
			shouldUpdate = true;
		} else {
			shouldUpdate = false;
		}

		if (runTimes >= noUpdateNum) {
			runTimes = 0;
		}

		prefs.putInt(KEY_RUN_TIMES, runTimes);

		return;
	}

	public boolean isUpdateNeeded() {
		return shouldUpdate;
	}
}
