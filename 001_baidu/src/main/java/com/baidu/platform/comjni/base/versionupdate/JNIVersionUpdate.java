package com.baidu.platform.comjni.base.versionupdate;

import android.os.Bundle;

/**
 * Create returns an id. All other calls take that id.
 */
public class JNIVersionUpdate {
	/**
	 * 版本升级管理开始干活。
	 * @return
	 */
	public native int Create();
	
	/**
	 * 释放新版本检测和升级管理类。
	 * @param id
	 * @return
	 */
	public native int Release(int id);
	
	/**
	 * 设置版本升级参数。
	 * @param id
	 * @param strdir
	 * @param prefs
	 */
	public native void SetVerUpdateParam(int id, String strdir, Bundle prefs);

	/**
	 * 获取网络响应并返回给上层。
	 * @param id
	 * @param prefs
	 */
	public native void GetNetWorkResponse(int id,Bundle prefs);
	
	/**
	 * 检测新版本。
	 * @param id
	 * @return
	 */
	public native boolean NewVersionCheck(int id);
	
	/**
	 * 取消下载。
	 * @param id
	 * @return
	 */
	public native boolean Cancel(int id);
	
	/**
	 * 下载升级包接口。
	 * @param id
	 * @return
	 */
	public native boolean DownloadUpFile(int id);
}
