package com.weibo.sdk.android.a;

import com.weibo.sdk.android.net.c;

/**
 * Stand-in for the Weibo SDK's status API (obfuscated names kept): a(...) posts a status, with an
 * image or without. There is no Weibo service here: each post fails at once.
 */
public class b {

    public b(com.weibo.sdk.android.a_2 token) {
    }

    public void a(String content, String imagePath, String lat, String lon, c listener) {
        com.weibo.sdk.android.net.a_2.a("statuses/upload", null, "POST", listener);
    }

    public void a(String content, String lat, String lon, c listener) {
        com.weibo.sdk.android.net.a_2.a("statuses/update", null, "POST", listener);
    }
}
