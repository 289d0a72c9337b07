package com.weibo.sdk.android.net;

public class a_2 {
}
