/*
 * Declares native calls for a network channel: Create returns the id that NWCStartup, Req and
 * GetReqResult take.
 */
package com.baidu.platform.comjni.base.networkchannel;

public class JNINetWorkChannel {
	/**
	 * 创建网络通道句柄
	 * @return
	 */
	public native int Create();
	
	/**
	 * 启动网络传输程序
	 * @param id
	 * @return
	 */
	public native boolean NWCStartup(int id);
	
	public native boolean Req(int id, String url, int cbCookie);
	
	public native byte[] GetReqResult(int hnd);
}
