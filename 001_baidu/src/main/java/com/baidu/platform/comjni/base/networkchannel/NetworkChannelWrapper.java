/*
 * Wraps JNINetWorkChannel around one stored channel id: create should run first, because startup,
 * request and getResult all pass that id, which stays 0 until create runs.
 */
package com.baidu.platform.comjni.base.networkchannel;

public class NetworkChannelWrapper {

	/**
	 *  句柄id
	 */
	private int channelId = 0;
	private JNINetWorkChannel jniNetworkChannel = null;

	public NetworkChannelWrapper() {
		jniNetworkChannel = new JNINetWorkChannel();
	}

	public int create() {
		channelId = jniNetworkChannel.Create();
		return channelId;
	}
	
	public boolean startup() {
		return jniNetworkChannel.NWCStartup(channelId);
	}
	
	public boolean request(String url, int cookie) {
		return jniNetworkChannel.Req(channelId, url, cookie);
	}
	
	public byte[] getResult() {
		return jniNetworkChannel.GetReqResult(channelId);
	}
}
