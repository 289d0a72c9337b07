/*
 * Declares native methods whose int from Create is the handle each other method takes.
 */
package com.baidu.platform.comjni.map.userinfosecure;

import android.os.Bundle;

public class JNIUserinfoSecure {

	public native int Create();

	public native int Release(int handle);

	public native boolean Init(int handle);

	public native void SetUserInfo(int handle, Bundle bundle);

	public native boolean UploadUserInfo(int handle);
}
