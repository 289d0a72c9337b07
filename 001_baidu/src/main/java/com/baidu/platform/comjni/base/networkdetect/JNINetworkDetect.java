package com.baidu.platform.comjni.base.networkdetect;

/**
 * Create returns a detect handle id. The other calls take that id.
 */
public class JNINetworkDetect {
	/**
	 * 创建网络状态句柄
	 * @return
	 */
	public native int Create();

	/**
	 * 释放指定网络发现句柄
	 * @param id
	 * @return
	 */
	public native int Release(int id);
	
	/**
	 * 网络状态探测
	 * @param id
	 * @return
	 */
	public native boolean NetworkDetect(int id);
	
	public native void SetLightEnable(int id, boolean bl);
}
