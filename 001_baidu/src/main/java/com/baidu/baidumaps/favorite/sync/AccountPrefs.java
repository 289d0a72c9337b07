/*
 * Reads and writes four integer account flags in the app's Preferences store, one key per getter
 * and setter pair. Nothing is cached in the object: every call builds a Preferences from the
 * application instance, so a value written through one AccountPrefs is seen by any other.
 */
package com.baidu.baidumaps.favorite.sync;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.Preferences;

public class AccountPrefs {

    public AccountPrefs() {
    }

    /**
     * Defaults to 1 when the key has never been written, unlike the other three flags, which
     * default to 0.
     */
    public int getIsFirstUseFav() {
        return Preferences.build(BaiduMapApplication.getInstance()).getInt(
                "ACCOUNT_IS_FIRST_USE_FAV",
                1);
    }

    public void setIsFirstUseFav(int mIsFirstUseFav) {
        Preferences.build(BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_FIRST_USE_FAV",
                mIsFirstUseFav);
    }

    public int getIsLoginJust() {
        return Preferences.build(BaiduMapApplication.getInstance()).getInt(
                "ACCOUNT_IS_LOGIN_JUST",
                0);
    }

    public void setIsLoginJust(int mIsLoginJust) {
        Preferences.build(BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_LOGIN_JUST",
                mIsLoginJust);
    }

    public int getIsLogin() {
        return Preferences.build(BaiduMapApplication.getInstance()).getInt(
                "ACCOUNT_IS_LOGIN",
                0);
    }

    public void setIsLogin(int mIsLogin) {
        Preferences.build(BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_LOGIN",
                mIsLogin);
    }

    public int getIsLogout() {
        return Preferences.build(BaiduMapApplication.getInstance()).getInt(
                "ACCOUNT_IS_LOGOUT",
                0);
    }

    public void setIsLogout(int mIsLogout) {
        Preferences.build(BaiduMapApplication.getInstance()).putInt("ACCOUNT_IS_LOGOUT",
                mIsLogout);
    }
}
