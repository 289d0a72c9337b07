package com.weibo.sdk.android;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Weibo SDK's request parameters; a(key, value) adds one.
 */
public class g {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void a(String key, String value) {
        params.put(key, value);
    }
}
