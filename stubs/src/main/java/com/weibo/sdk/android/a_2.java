package com.weibo.sdk.android;

public class a_2 {
}
