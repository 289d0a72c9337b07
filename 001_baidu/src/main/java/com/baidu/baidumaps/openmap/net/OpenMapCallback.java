package com.baidu.baidumaps.openmap.net;

/**
 * Receives the raw body of an open map request, or the body of a failed one.
 */
public interface OpenMapCallback {

    void onSuccess(byte[] data);

    void onFailure(byte[] data);
}
