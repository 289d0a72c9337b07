// Stand-in for the native side of JNITools (engine boundary): URL encoding of search request
// values (UTF-8), and coordinate conversion as the navigation engine's stand-in does it (plain
// spherical Mercator: the engine's own projection isn't known). The other tools keep Robolectric's
// default. A geo string is the engines' "x,y" of map units, as the search stand-in's places give it.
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

    /** "strkey" ("x,y") as the point "ptx", "pty" */
    @Implementation
    protected static boolean TransGeoStr2Pt(Object bundle) {
        Bundle b = (Bundle) bundle;
        String[] xy = b.getString("strkey", "").split(";")[0].split(",");
        if (xy.length != 2) {
            return false;
        }
        b.putInt("ptx", (int) Double.parseDouble(xy[0].trim()));
        b.putInt("pty", (int) Double.parseDouble(xy[1].trim()));
        return true;
    }

    /** The point "ptx", "pty" as "strkey" ("x,y") */
    @Implementation
    protected static boolean TransPt2GeoStr(Object bundle) {
        Bundle b = (Bundle) bundle;
        b.putString("strkey", ((Number) b.get("ptx")).longValue() + "," + ((Number) b.get("pty")).longValue());
        return true;
    }
}
