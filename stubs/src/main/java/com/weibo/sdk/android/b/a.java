package com.weibo.sdk.android.b;

public class a {
}
