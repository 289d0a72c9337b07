package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's exception; a() is its status code.
 */
public class f extends Exception {
    private final int statusCode;

    public f(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
