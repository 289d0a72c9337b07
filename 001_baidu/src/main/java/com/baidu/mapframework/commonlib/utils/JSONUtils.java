package com.baidu.mapframework.commonlib.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle 与 JSON 的转换
 */
public class JSONUtils {

    /**
     * 把 Bundle 的每一项转成 JSON 对象的一个字段，值按字符串写入；null 值略过
     */
    public static String bundleTransferToSimpleJsonString(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                try {
                    json.put(key, String.valueOf(value));
                } catch (JSONException e) {
                    // a non-null key and a string value are always accepted
                }
            }
        }
        return json.toString();
    }
}
