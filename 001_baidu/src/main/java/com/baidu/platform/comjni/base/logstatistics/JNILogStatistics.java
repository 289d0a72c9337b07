package com.baidu.platform.comjni.base.logstatistics;

import android.os.Bundle;

/**
 * Init returns a handle id. AddLog and Release take that id.
 */
public class JNILogStatistics {
	/**
	 * 返回一个日志句柄
	 * @param strDirPath 文件路径
	 * @param kvExtData 
	 * @return
	 */
	public native int Init(String strDirPath, Bundle kvExtData);

	/**
	 * 向文件中添加日志
	 * @param id
	 * @param type
	 * @param level
	 * @param net_type
	 * @param action
	 * @param content
	 * @return
	 */
	public native boolean AddLog(int id, int type, int level,
			String net_type, String action, String content);

	/**
	 * 释放指定日志句柄
	 * @param id
	 * @return
	 */
	public native int Release(int id);
}
