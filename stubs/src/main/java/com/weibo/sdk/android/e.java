package com.weibo.sdk.android;

public class e {
}
