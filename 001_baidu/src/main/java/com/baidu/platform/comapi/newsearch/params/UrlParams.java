/*
 * popParam returns a named entry and removes it from the map, so the map must be mutable. A key
 * that is present with a null value returns null, not the default.
 */
package com.baidu.platform.comapi.newsearch.params;

import java.util.Map;

public class UrlParams {

    /**
     * 取出并移除指定参数，参数不存在时返回默认值
     */
    public static String popParam(String defaultValue, String paramName,
                                  Map<String, String> params) {
        String destValue;
        if (params.containsKey(paramName)) {
            destValue = params.get(paramName);
            params.remove(paramName);
        } else {
            destValue = defaultValue;
        }

        return destValue;
    }

}
