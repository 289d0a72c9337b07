package com.baidu.components.street.core;

import com.baidu.components.uploadpic.util.UrlSigner;

import java.util.HashMap;

/**
 * 街景分享链接的解析
 */
public class StreetUtil {

    private static final StreetUtil instance = new StreetUtil();

    public static StreetUtil getInstance() {
        return instance;
    }

    /**
     * 链接中"?"之后的参数，也可只给参数串；没有参数时为空表
     */
    public HashMap<String, String> parseUrlParams(String uri) {
        HashMap<String, String> params = UrlSigner.parseUrlParams(uri.indexOf('?') < 0 ? "?" + uri : uri);
        return params != null ? params : new HashMap<String, String>();
    }

    /**
     * 不是整数（含null）时返回默认值
     */
    public int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
