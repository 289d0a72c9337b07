/*
 * Singleton that reads configuration strings from the native user-center module. Each getter
 * passes 0 as the handle along with an empty Bundle, and copies named values out only when the
 * native call returns 0.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.comapi.userdata.SapiConfigInfo;
import com.baidu.navisdk.jni.nativeif.JNIUCenterControl;

/** 
 * @ClassName: UCenterControl
 * @Description: UCenter控制类
 */ 
public class UCenterControl {
	
	private JNIUCenterControl mJNIUCenterControl = null;
	
	private UCenterControl() {
		mJNIUCenterControl = new JNIUCenterControl();
	}
	
	private static class LazyHolder {
		
		private static final UCenterControl sInstance = new UCenterControl();
		
	}
	
	public static UCenterControl getInstance() {
		return LazyHolder.sInstance;
	}

	/**
	 * 获取AES秘钥
	 * @return
	 */
	public String getAESKey() {
		String key = "";
		Bundle b = new Bundle();
		if (0 == mJNIUCenterControl.getAESKey(0, b)) {
			key = b.getString("key");
		}
		return key;
	}

	/**
	 * On a non-zero native result, a new SapiConfigInfo is still returned, with its fields left at
	 * their defaults.
	 */
	public SapiConfigInfo getSapiConfig() {
		SapiConfigInfo info = new SapiConfigInfo();
		Bundle b = new Bundle();
		if (0 == mJNIUCenterControl.getSapiConfig(0, b)) {
			info.mTpl = b.getString("tpl");
			info.mAppId = b.getString("appid");
			info.mSignKey = b.getString("signkey");
		}
		return info;
	}
}
