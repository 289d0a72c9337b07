package com.weibo.sdk.android.a;

public class b {
}
