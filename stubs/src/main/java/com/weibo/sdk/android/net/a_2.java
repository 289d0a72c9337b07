package com.weibo.sdk.android.net;

import com.weibo.sdk.android.f;
import com.weibo.sdk.android.g;

/**
 * Stand-in for the Weibo SDK's request runner (obfuscated names kept). There is no Weibo service
 * here: every request fails at once.
 */
public class a_2 {

    public static void a(String url, g params, String method, c listener) {
        listener.a(new f("no Weibo service", -1));
    }
}
