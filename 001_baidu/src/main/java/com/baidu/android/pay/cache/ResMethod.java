package com.baidu.android.pay.cache;

public enum ResMethod {
    get, post
}
