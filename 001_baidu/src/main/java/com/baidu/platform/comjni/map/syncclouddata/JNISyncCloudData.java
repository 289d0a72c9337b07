/*
 * Declares native instance methods for syncing cloud data; Create returns the int that every other
 * method takes as handle.
 */
package com.baidu.platform.comjni.map.syncclouddata;

public class JNISyncCloudData {

	public native int Create();

	public native int Release(int handle);

	public native boolean SCDStartup(int handle);

	public native boolean SyncData(int handle, String nodeData);

	public native boolean CancelSyncData(int handle);

	public native String GetSyncData(int handle);

	public native String GetUserInfo(int handle);

	public native boolean SetUserInfo(int handle, String userInfo);

}
