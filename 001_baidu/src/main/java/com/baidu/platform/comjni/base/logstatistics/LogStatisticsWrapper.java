/*
 * Wraps JNILogStatistics around one log handle: init keeps the id returned for the given path, and
 * addLog and release pass that id to native code; before init the id is 0.
 */
package com.baidu.platform.comjni.base.logstatistics;

import android.os.Bundle;

public class LogStatisticsWrapper {

	/**
	 *  句柄id
	 */
	private int logId = 0;
	private JNILogStatistics jniLogStatistics = null;

	public LogStatisticsWrapper() {
		jniLogStatistics = new JNILogStatistics();
	}

	public int init(String strFilePath, Bundle kvExtData) {
		logId = jniLogStatistics.Init(strFilePath, kvExtData);
		return logId;
	}

	public int release() {
		return jniLogStatistics.Release(logId);
	}
	
	public boolean addLog(int type, int level,
			String net_type, String action, String content) {
		return this.jniLogStatistics.AddLog(this.logId, type, level,
				net_type, action, content);
	}
}
