package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's sign-in page error.
 */
public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
