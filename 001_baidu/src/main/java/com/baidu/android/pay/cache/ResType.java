package com.baidu.android.pay.cache;

/**
 * What a request fetches: an API answer (text) or an image (bytes).
 */
public enum ResType {
    api, image
}
