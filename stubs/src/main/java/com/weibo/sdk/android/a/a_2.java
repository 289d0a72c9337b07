package com.weibo.sdk.android.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Weibo SDK's token keeper (obfuscated names kept): a(context, token) keeps it,
 * a(context) drops it, b(context) reads it.
 */
public class a_2 {
    private static final String PREFS = "weibo_sdk_token";

    public static void a(Context context, com.weibo.sdk.android.a_2 token) {
        prefs(context).edit().putString("token", token.b()).putLong("expires", token.d()).commit();
    }

    public static void a(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static com.weibo.sdk.android.a_2 b(Context context) {
        com.weibo.sdk.android.a_2 token = new com.weibo.sdk.android.a_2();
        token.c(prefs(context).getString("token", ""));
        token.a(prefs(context).getLong("expires", 0));
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
