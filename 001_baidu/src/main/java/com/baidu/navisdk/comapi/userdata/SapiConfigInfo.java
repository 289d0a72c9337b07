package com.baidu.navisdk.comapi.userdata;

/**
 * Sign-in configuration the user centre engine hands out.
 */
public class SapiConfigInfo {
    public String mTpl;
    public String mAppId;
    public String mSignKey;
}
