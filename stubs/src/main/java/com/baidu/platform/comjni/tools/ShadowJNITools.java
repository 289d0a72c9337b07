// Stand-in for the native side of JNITools (engine boundary): URL encoding of search request
// values (UTF-8). The other tools keep Robolectric's default.
package com.baidu.platform.comjni.tools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Implements(value = JNITools.class, isInAndroidSdk = false)
public class ShadowJNITools {

    @Implementation
    protected static String UrlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
