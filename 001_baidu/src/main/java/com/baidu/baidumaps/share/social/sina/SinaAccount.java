/*
 * Read-only holder of a uid, a user name and a token, which the share handler saves to and loads
 * from SinaTokenStore.
 */
package com.baidu.baidumaps.share.social.sina;

import com.weibo.sdk.android.a_2;

public class SinaAccount {
	
	private String uid = null;
	private String userName = null;
	private a_2 token = null;
	
	public SinaAccount(String uid, String userName, a_2 token) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
	}
	
	/**
	 * A null uid and an empty uid both count as missing.
	 */
	public boolean hasUid() {
		return uid != null && !uid.equals("");
	}
	
	/**
	 * Throws NullPointerException if the account was built with a null token.
	 */
	public boolean isTokenValid() {
		return token.a();
	}
	
	public String getUid() {
		return uid;
	}
	
	public a_2 getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

}
