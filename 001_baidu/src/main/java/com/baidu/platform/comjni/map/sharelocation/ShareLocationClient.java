/*
 * Wraps one JNIShareLocation and the int handle it creates, so callers reach the native
 * share-location calls without passing the handle themselves. create() must run first, because it
 * stores the handle that every other method forwards; before it the field still holds 0. Each
 * method maps to one native call, passing its Bundle through unchanged and returning the native
 * result as is.
 */
package com.baidu.platform.comjni.map.sharelocation;

import android.os.Bundle;

public class ShareLocationClient {

	/**
	 * Made in the constructor and never replaced, so all calls on this client go through one
	 * JNIShareLocation instance.
	 */
	private JNIShareLocation jni = null;
	private int handle = 0;

	public ShareLocationClient() {
		jni = new JNIShareLocation();
	}

	/**
	 * Calling this again overwrites the stored handle, so later calls, including release(), act
	 * only on the newest one.
	 */
	public int create() {
		handle = jni.Create();
		return handle;
	}

	public boolean init(String url) {
		return jni.Init(handle, url);
	}

	/**
	 * The handle field is not cleared here, so methods called after release still pass the
	 * released value.
	 */
	public int release() {
		return jni.Release(handle);
	}

	public boolean removeActivity(Bundle param) {
		return jni.RemoveActivity(handle, param);
	}

	public boolean getAccountCfg(Bundle param) {
		return jni.GetAccoutCfg(handle, param);
	}

	public boolean getRecentContacts(Bundle param) {
		return jni.GetRecentContacts(handle, param);
	}

	public boolean updateLocation(Bundle param) {
		return jni.UpdateLocation(handle, param);
	}

	public boolean updateAccountCfg(Bundle param) {
		return jni.UpdateAccountCfg(handle, param);
	}

	public boolean syncActivities() {
		return jni.SyncActivites(handle);
	}

	public boolean modifyActivity(Bundle param) {
		return jni.ModifyActivity(handle, param);
	}

	public boolean createActivity(Bundle param) {
		return jni.CreateActivity(handle, param);
	}

	public boolean respondActivity(Bundle param) {
		return jni.RespondActivity(handle, param);
	}

	public boolean getActivities(Bundle param) {
		return jni.GetActivities(handle, param);
	}

	public boolean getActivity(Bundle param) {
		return jni.GetActivity(handle, param);
	}

	public boolean setActivityStatus(Bundle param) {
		return jni.SetActivityStatus(handle, param);
	}

	public boolean asyncActivity(Bundle param) {
		return jni.AsyncActivity(handle, param);
	}

	public boolean getActivitySession(Bundle param) {
		return jni.GetActivitySession(handle, param);
	}

	public boolean getActivityPartners(Bundle param) {
		return jni.GetActivityPartners(handle, param);
	}

	public boolean getActivityInvitees(Bundle param) {
		return jni.GetActivityInvitees(handle, param);
	}

	public boolean getActivityLabels(Bundle param) {
		return jni.GetActivityLabels(handle, param);
	}

	public boolean getActivityMsgBody(Bundle param) {
		return jni.GetActivityMsgBody(handle, param);
	}

	public boolean commitSessionText(Bundle param) {
		return jni.CommitSessionText(handle, param);
	}

	public void cancelRequest() {
		jni.CancelRequest(handle);
	}

	public boolean isActive() {
		return jni.IsActive(handle);
	}

}
