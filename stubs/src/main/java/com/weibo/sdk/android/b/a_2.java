package com.weibo.sdk.android.b;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.c_2;
import com.weibo.sdk.android.d;

/**
 * Stand-in for the Weibo SDK's sign-in through the Weibo app (obfuscated names kept). There is
 * no Weibo app here: it signs in through the web sign-in instead.
 */
public class a_2 {
    private final Activity activity;
    private final c_2 auth;

    public a_2(Activity activity, c_2 auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void a(d listener) {
        auth.a(activity, listener);
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
