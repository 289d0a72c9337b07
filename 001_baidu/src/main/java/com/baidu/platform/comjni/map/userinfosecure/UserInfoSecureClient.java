/*
 * Holds one JNIUserinfoSecure and the handle from create(), which every later method forwards;
 * before create() the handle is 0.
 */
package com.baidu.platform.comjni.map.userinfosecure;

import android.os.Bundle;

public class UserInfoSecureClient {

	private JNIUserinfoSecure jni = null;
	private int handle = 0;

	public UserInfoSecureClient() {
		jni = new JNIUserinfoSecure();
	}

	public int create() {
		handle = jni.Create();
		return handle;
	}

	/**
	 * Returns true whatever the native Release reports.
	 */
	public boolean release() {
		jni.Release(handle);
		return true;
	}

	public boolean init() {
		return jni.Init(handle);
	}

	public void setUserInfo(Bundle bundle) {
		jni.SetUserInfo(handle, bundle);
	}

	public boolean uploadUserInfo() {
		return jni.UploadUserInfo(handle);
	}

}
