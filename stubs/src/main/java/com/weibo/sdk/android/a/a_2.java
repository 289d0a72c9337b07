package com.weibo.sdk.android.a;

public class a_2 {
}
