// Stand-in for the native side of JNITools (engine boundary): URL encoding of search request
// values (UTF-8), and coordinate conversion as the navigation engine's stand-in does it (plain
// spherical Mercator: the engine's own projection isn't known). The other tools keep Robolectric's
// default.
package com.baidu.platform.comjni.tools;

import android.os.Bundle;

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

    @Implementation
    protected static Bundle LL2MC(double lng, double lat) {
        return com.baidu.nplatform.comjni.tools.ShadowJNITools.LL2MC(lng, lat);
    }

    @Implementation
    protected static Bundle MC2LL(int x, int y) {
        return com.baidu.nplatform.comjni.tools.ShadowJNITools.MC2LL(x, y);
    }
}
