/*
 * Persists a Sina account's uid, name, token string and expiry in the "com_social_sdk_android"
 * preferences and reloads them, also passing each save and clear on to
 * com.weibo.sdk.android.a.a_2. loadToken rebuilds the account from the stored keys and, when that
 * account is not valid, returns one with empty uid and name that wraps the token from
 * a_2.b(context).
 */
package com.baidu.baidumaps.share.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.baidumaps.share.social.sina.SinaAccount;

public class SinaTokenStore {
    public static void saveToken(Context context, SinaAccount item) {
        SharedPreferences sp = context.getSharedPreferences("com_social_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // The strings written under sina_token and sina_expiresTime here are the ones loadToken
        // reads back into a fresh token object.
        editor.putString("sina_uid", item.getUid());
        editor.putString("sina_name", item.getUserName());
        editor.putString("sina_token", item.getToken().b());
        editor.putLong("sina_expiresTime", item.getToken().d());
        editor.commit();

        com.weibo.sdk.android.a.a_2.a(context, item.getToken());
    }

    public static void clearToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com_social_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // Keys are overwritten with "" and 0 rather than removed; these equal loadToken's
        // defaults, so a cleared store reads like one never written.
        editor.putString("sina_uid", "");
        editor.putString("sina_name", "");
        editor.putString("sina_token", "");
        editor.putLong("sina_expiresTime", 0);
        editor.commit();

        com.weibo.sdk.android.a.a_2.a(context);
    }

    public static SinaAccount loadToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com_social_sdk_android", Context.MODE_APPEND);
        com.weibo.sdk.android.a_2 token = new com.weibo.sdk.android.a_2();
        token.c(sp.getString("sina_token", ""));
        token.a(sp.getLong("sina_expiresTime", 0));
        SinaAccount item = new SinaAccount(sp.getString("sina_uid", ""), sp.getString("sina_name", ""), token);

        // Validity is decided by SinaAccount.isTokenValid; the fallback account never carries the
        // stored uid or name.
        if (!item.isTokenValid()) {
            item = new SinaAccount("", "", com.weibo.sdk.android.a.a_2.b(context));
        }

        return item;
    }
}
