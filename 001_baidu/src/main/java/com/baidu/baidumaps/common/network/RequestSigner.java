package com.baidu.baidumaps.common.network;

import com.baidu.platform.comapi.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Signs the parameters of a request to the map's web services: the MD5 of "key=value" pairs in key
 * order, values URL-encoded, so the sign does not depend on the map's order.
 */
public class RequestSigner {

    public static String signParams(HashMap<String, String> params) {
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(key).append('=');
            try {
                sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        }
        return Md5Util.md5(sb.toString());
    }
}
