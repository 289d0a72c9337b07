package com.weibo.sdk.android;

public class c_2 {
}
