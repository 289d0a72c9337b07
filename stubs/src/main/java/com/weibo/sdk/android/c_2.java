package com.weibo.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's web sign-in (obfuscated names kept). There is no Weibo here: a
 * sign-in ends at once with an exception.
 */
public class c_2 {

    public static c_2 a(String appKey, String redirectUrl) {
        return new c_2();
    }

    public void a(Context context, d listener) {
        listener.onWeiboException(new f("no Weibo service", -1));
    }
}
