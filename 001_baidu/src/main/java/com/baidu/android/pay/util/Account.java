package com.baidu.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The login the wallet's requests go out with, kept in preferences: its type (0 bduss, 1 access
 * token) and value.
 */
public final class Account {

    private final SharedPreferences prefs;

    private Account(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bd_wallet_account", Context.MODE_PRIVATE);
    }

    public static Account getInstance(Context context) {
        return new Account(context);
    }

    public void saveBdussOrToken(int loginType, String token) {
        prefs.edit().putInt("login_type", loginType).putString("login_token", token).commit();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getBfbToken());
    }

    public String getBfbToken() {
        return prefs.getString("login_token", "");
    }

    public void logout() {
        prefs.edit().clear().commit();
    }
}
