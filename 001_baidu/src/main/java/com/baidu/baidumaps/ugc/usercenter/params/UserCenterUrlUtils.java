/*
 * Turns a URL's query into a key-value map with URL-encoded values, and hashes such a map into an
 * MD5 string that does not depend on entry order.
 */
package com.baidu.baidumaps.ugc.usercenter.params;

import com.baidu.platform.comapi.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class UserCenterUrlUtils {

    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Text up to the first "?" is skipped, so "x?a=1&b=2" yields a and b. With no "?", indexOf
        // gives -1 and the whole string is parsed.
        int sep = url.indexOf("?");
        String sub = url.substring(sep + 1, url.length());
        String[] kvsep = sub.split("&");
        for (String str : kvsep) {
            int eqpos = str.indexOf("=");
            // Pieces without '=' are skipped, and a repeated key keeps its last value.
            if (eqpos != -1) {
                String key = str.substring(0, eqpos);
                String value = str.substring(eqpos + 1, str.length());
                try {
                    // Values are encoded as found, so an already encoded a%20b becomes a%2520b.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                params.put(key, value);
            }
        }
        return params;
    }

    public static String md5OfParams(HashMap<String, String> params) {
        // Null or empty input gives an empty string rather than a hash.
        if (params == null || params.isEmpty()) {
            return "";
        }
        Iterator<String> iterator = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        while (iterator.hasNext()) {
            String currentKey = iterator.next();
            al.add(currentKey);
        }
        Collections.sort(al);
        StringBuffer sb = new StringBuffer();
        // Sorted key=value pairs are joined with no separator, so {b: 2, a: 1} hashes a=1b=2; a
        // null value is appended as the text null.
        for (String k : al) {
            sb.append(k);
            sb.append("=");
            String value = params.get(k);
            sb.append(value);
        }
        return Md5Util.md5(sb.toString());
    }
}
