package com.weibo.sdk.android.net;

public interface c {
}
