/*
 * Declares the native methods of the share-location layer as instance methods with no Java bodies.
 * Create returns an int, and every other method takes such an int as its first argument; eighteen
 * of them also take a Bundle and return a boolean.
 */
package com.baidu.platform.comjni.map.sharelocation;

import android.os.Bundle;

/**
 * 
 * 组队定位JNI类
 *
 */
public class JNIShareLocation {

	/**
	 * The returned int is the value every other method here expects as addr, so it has to be
	 * obtained before any of them is called.
	 */
	public native int Create();

	public native int Release(int addr);

	public native boolean Init(int addr, String idcUrl);

	public native boolean GetAccoutCfg(int addr, Bundle bundle);

	public native boolean IsActive(int addr);

	/**
	 * Unlike the other calls taking addr, this returns nothing, so a caller gets no success flag
	 * from it.
	 */
	public native void CancelRequest(int addr);

	public native boolean AsyncActivity(int addr, Bundle bundle);

	public native boolean CreateActivity(int addr, Bundle bundle);

	public native boolean CommitSessionText(int addr, Bundle bundle);

	public native boolean GetActivities(int addr, Bundle bundle);

	public native boolean GetActivity(int addr, Bundle bundle);

	public native boolean SetActivityStatus(int addr, Bundle bundle);

	public native boolean GetActivityInvitees(int addr, Bundle bundle);

	public native boolean GetActivityLabels(int addr, Bundle bundle);

	public native boolean GetActivityMsgBody(int addr, Bundle bundle);

	public native boolean GetActivityPartners(int addr, Bundle bundle);

	public native boolean GetActivitySession(int addr, Bundle bundle);

	public native boolean GetRecentContacts(int addr, Bundle bundle);

	public native boolean ModifyActivity(int addr, Bundle bundle);

	public native boolean RemoveActivity(int addr, Bundle bundle);

	public native boolean RespondActivity(int addr, Bundle bundle);

	/**
	 * Takes only addr with no Bundle, so nothing beyond the handle is passed in.
	 */
	public native boolean SyncActivites(int addr);

	public native boolean UpdateAccountCfg(int addr, Bundle bundle);

	public native boolean UpdateLocation(int addr, Bundle bundle);

}
