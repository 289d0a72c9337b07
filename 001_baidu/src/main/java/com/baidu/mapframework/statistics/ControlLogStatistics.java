/*
 * Gathers key/value arguments in one static JSON object and sends them with an action name through
 * StatsReporter.addLog under codes 1200 and 1. getInstance creates that object, so it must run
 * before addArg, and each addLog that reaches StatsReporter starts a new empty set, which ties
 * arguments only to the next action.
 */
package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.statistics.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlLogStatistics {

	private static ControlLogStatistics mControlLogStatics = null;
	private StatsReporter mLogStatics = null;
	private static JSONObject mLog = null;

	private ControlLogStatistics() {

	}

	public static ControlLogStatistics getInstance() {
		if (mControlLogStatics == null) {
			mControlLogStatics = new ControlLogStatistics();
		}
		if (mLog == null) {
			mLog = new JSONObject();
		}
		return mControlLogStatics;
	}

	public void addArg(String key, String value) {
		try {
			mLog.put(key, value);
		} catch (JSONException e) {
			;
		}
	}

	public void addArg(String key, int value) {
		try {
			// Ints are stored as decimal strings, so 7 is sent as "7", the same form as the String
			// overload.
			mLog.put(key, Integer.toString(value));
		} catch (JSONException e) {
			;
		}
	}

	public boolean addLog(String strAction) {
		boolean bSucceed = false;
		if (mLogStatics == null) {
			mLogStatics = StatsReporter.getInstance();
		}
		if (mLogStatics != null) {
			// With no arguments the payload is null, not "{}".
			if (mLog != null && mLog.length() > 0) {
				bSucceed = mLogStatics.addLog(1200, 1,
						strAction, mLog.toString());
			} else {
				bSucceed = mLogStatics.addLog(1200, 1,
						strAction, null);
			}
			resetJsonObject();
		}
		return bSucceed;
	}

	private void resetJsonObject() {
		mLog = null;
		mLog = new JSONObject();
	}

}
