/*
 * Gathers key/value arguments in a static JSON object and sends them with an action name to
 * StatsReporter.addLog under code 1100, with second code 1 from addRecord and 2 from
 * addTimelyRecord. getInstance creates both the singleton and the JSON object. addArg quietly
 * skips if that object is null. Each send that reaches StatsReporter clears the arguments,
 * whatever addLog returns, so arguments attach only to the next record.
 */
package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.statistics.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserdataLogStatistics {

	public static UserdataLogStatistics mUserdataCollect = null;
	private StatsReporter mLogStatics = null;
	private static JSONObject log = null;

	/**
	 * 所有可能用的数值类型的log都要走的单例
	 */
	public static UserdataLogStatistics getInstance() {
		if (mUserdataCollect == null) {
			mUserdataCollect = new UserdataLogStatistics();
		}
		if(log == null){
			log = new JSONObject();
		}
		return mUserdataCollect;
	}

	public void addArg(String key, String value) {
		if(log != null){
			try {
				log.put(key, value);
			} catch (JSONException e) {
				;
			}
		}
	}

	public void addArg(String key, int value) {
		if(log != null){
			try {
				log.put(key, Integer.toString(value));
			} catch (JSONException e) {
				;
			}
		}
	}
	
	/**
	 * 添加即时数据统计
	 */
	public boolean addRecord(String strAction) {
		boolean bSucceed = false;
		if (mLogStatics == null) {
			mLogStatics = StatsReporter.getInstance();
		}
		if (mLogStatics != null) {
			// With no arguments the payload is null rather than "{}"; addTimelyRecord follows the
			// same rule.
			if (log != null && log.length() > 0) {
				bSucceed = mLogStatics.addLog(1100, 1,
						strAction, log.toString());
			} else {
				bSucceed = mLogStatics.addLog(1100, 1,
						strAction, null);
			}
			resetJsonObject();
		}
		return bSucceed;
	}
	
	/**
	 * 添加定时数据统计
	 */
	public boolean addTimelyRecord(String strAction) {
		boolean bSucceed = false;
		if (mLogStatics == null) {
			mLogStatics = StatsReporter.getInstance();
		}
		if (mLogStatics != null) {
			if (log != null && log.length() > 0) {
				bSucceed = mLogStatics.addLog(1100, 2,
						strAction, log.toString());
			} else {
				bSucceed = mLogStatics.addLog(1100, 2,
						strAction, null);
			}
			resetJsonObject();
		}
		return bSucceed;
	}

	private void resetJsonObject() {
		log = null;
		log = new JSONObject();
	}
}
