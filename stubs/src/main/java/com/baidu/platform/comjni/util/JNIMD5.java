package com.baidu.platform.comjni.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stands in for the engine's URL parameter encoder (engine boundary): values are URL-encoded as
 * UTF-8.
 */
public class JNIMD5 {

    public static String EncodeUrlParamsValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
