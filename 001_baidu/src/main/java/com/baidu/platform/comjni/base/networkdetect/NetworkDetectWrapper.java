/*
 * Wraps JNINetworkDetect around one detection handle and creates that handle lazily.
 */
package com.baidu.platform.comjni.base.networkdetect;

public class NetworkDetectWrapper {

	/**
	 *  句柄id
	 */
	private int detectId = 0;
	private JNINetworkDetect jniNetworkDetect = null;

	public NetworkDetectWrapper() {
		jniNetworkDetect = new JNINetworkDetect();
	}

	public int create() {
		detectId = jniNetworkDetect.Create();
		return detectId;
	}

	public int release() {
		// An id of 0 means no handle yet, so each call creates one before use; release therefore
		// creates a handle even when none existed.
		if (detectId == 0) create();
		return jniNetworkDetect.Release(detectId);
	}
	
	public boolean detect() {
		if (detectId == 0) create();
		return jniNetworkDetect.NetworkDetect(detectId);
	}
	
	public void setLightEnabled(boolean enabled) {
		if (detectId == 0) create();
		jniNetworkDetect.SetLightEnable(detectId, enabled);
	}
}
