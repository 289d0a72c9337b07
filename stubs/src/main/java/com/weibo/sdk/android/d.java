package com.weibo.sdk.android;

public interface d {
}
